package com.bitmovin.player.core.source

import com.bitmovin.player.core.dash.chunk.DashChunkSourceFactory
import com.bitmovin.player.core.dash.source.BitmovinDashMediaSourceFactory
import com.bitmovin.player.core.hls.FiletypeFallbackExtractorFactory
import com.bitmovin.player.core.smoothstreaming.SsChunkSourceFactory
import com.bitmovin.player.core.smoothstreaming.source.SmoothStreamingMediaSourceFactory

internal fun createErrorPolicy(useFiletypeFallback: Boolean): FiletypeFallbackExtractorFactory {
    return FiletypeFallbackExtractorFactory(4, useFiletypeFallback)
}

internal fun createDashMediaSourceFactory(
    factoryHolder: DataSourceFactoryHolder,
    chunkSourceFactory: DashChunkSourceFactory
): BitmovinDashMediaSourceFactory {
    return BitmovinDashMediaSourceFactory(
        chunkSourceFactory = chunkSourceFactory,
        manifestDataSourceFactory = factoryHolder.manifestDataSourceFactory,
    )
}

internal fun createSmoothMediaSourceFactory(
    factoryHolder: DataSourceFactoryHolder
): SmoothStreamingMediaSourceFactory {
    return SmoothStreamingMediaSourceFactory(
        SsChunkSourceFactory(factoryHolder.dataDataSourceFactory),
        factoryHolder.manifestDataSourceFactory,
    )
}
