package com.bitmovin.player.core.source

import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import com.bitmovin.player.core.dash.chunk.DashChunkSourceFactory
import com.bitmovin.player.core.smoothstreaming.SsChunkSourceFactory

// The first commit's DASH, HLS and SmoothStreaming media sources extend media3 classes that 1.8 makes
// final: the stock factories take their place (README, "Files outside the build").

// Stock extractor factory (4 = FLAG_ALLOW_NON_IDR_KEYFRAMES). It sniffs the other file types after
// the one that the URI names, so it falls back on the file type whatever useFiletypeFallback says.
internal fun createErrorPolicy(useFiletypeFallback: Boolean): DefaultHlsExtractorFactory {
    return DefaultHlsExtractorFactory(4, false)
}

internal fun createDashMediaSourceFactory(
    factoryHolder: DataSourceFactoryHolder,
    chunkSourceFactory: DashChunkSourceFactory
): DashMediaSource.Factory {
    return DashMediaSource.Factory(
        chunkSourceFactory,
        factoryHolder.manifestDataSourceFactory,
    )
}

internal fun createSmoothMediaSourceFactory(
    factoryHolder: DataSourceFactoryHolder
): SsMediaSource.Factory {
    return SsMediaSource.Factory(
        SsChunkSourceFactory(factoryHolder.dataDataSourceFactory),
        factoryHolder.manifestDataSourceFactory,
    )
}
