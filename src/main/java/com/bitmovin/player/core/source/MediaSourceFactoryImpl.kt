/*
 * Builds the media3 source factories for progressive, HLS, DASH and SmoothStreaming streams from a
 * DataSourceFactoryHolder, whose data factory serves media and whose manifest factory serves
 * manifests and playlists. The three adaptive factories share one composite loader factory. The
 * HLS and SmoothStreaming factories read tweaks and live settings from configService.config on
 * every call, so a config change shows up in factories created afterwards. The HLS factory leaves
 * playlist loading to a tracker made by createHlsPlaylistTracker.
 */
package com.bitmovin.player.core.source

import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory as CompositeLoaderFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.bitmovin.player.core.dash.chunk.DashChunkSourceFactory
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.core.util.TimeUtils
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.hls.RequestTypeDataSourceFactory
import com.bitmovin.player.core.source2.ConfigService

/**
 * Each create method returns a new factory, and nothing is cached between calls.
 */
internal class MediaSourceFactoryImpl(
    private val configService: ConfigService,
    private val liveConfig: SourceLiveConfig,
    private val loaderFactory: CompositeLoaderFactory,
    private val baseUrlExclusionList: BaseUrlExclusionList,
    private val eventEmitter: SessionStore,
) : MediaSourceFactoryProvider {
    private fun emitWarning(code: SourceWarningCode, message: String) {
        eventEmitter.emit(SourceEvent.Warning(code, message))
    }
    /**
     * Plain files need no manifest, so only the data factory is used, with media3's default
     * extractors and loaders.
     */
    override fun createProgressiveFactory(factoryHolder: DataSourceFactoryHolder): ProgressiveMediaSource.Factory {
        return ProgressiveMediaSource.Factory(factoryHolder.dataDataSourceFactory)
    }

    /**
     * Segments load through the data factory wrapped in RequestTypeDataSourceFactory, while
     * playlists load through the tracker built below; the tracker lambda ignores its fourth
     * argument.
     */
    override fun createHlsFactory(factoryHolder: DataSourceFactoryHolder): HlsMediaSource.Factory {
        // The stock factory has no counterpart of tweaksConfig.assumeEmsgMetadataForHlsChunklessPreparations.
        val dataSourceFactory = HlsMediaSource.Factory(
            RequestTypeDataSourceFactory(factoryHolder.dataDataSourceFactory),
        )

        return dataSourceFactory
            .setExtractorFactory(
                createErrorPolicy(configService.config.tweaksConfig.useFiletypeExtractorFallbackForHls).apply {
                    // Subtitle samples are turned into cues while segments are extracted, rather
                    // than later in the text renderer.
                    experimentalParseSubtitlesDuringExtraction(true)
                },
            )
            .setAllowChunklessPreparation(configService.config.tweaksConfig.allowChunklessPreparationForHls)
            .setCompositeSequenceableLoaderFactory(loaderFactory)
            .setPlaylistTrackerFactory { hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory, _ ->
                createHlsPlaylistTracker(
                    factoryHolder,
                    hlsDataSourceFactory,
                    loadErrorHandlingPolicy,
                    playlistParserFactory
                )
            }
    }

    /**
     * The load error policy and the parser factory come from the HLS factory when it asks for a
     * tracker, so only the data source is taken from the holder.
     */
    private fun createHlsPlaylistTracker(
        factoryHolder: DataSourceFactoryHolder,
        hlsDataSourceFactory: HlsDataSourceFactory,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        playlistParserFactory: HlsPlaylistParserFactory
    ): HlsPlaylistTracker {
        // The stock tracker loads the multivariant and the media playlists through one factory, so the
        // variant factory of the holder (request type ManifestHlsVariant) is not used.
        return DefaultHlsPlaylistTracker(
            DefaultHlsDataSourceFactory(factoryHolder.manifestDataSourceFactory),
            loadErrorHandlingPolicy,
            playlistParserFactory,
            null,
        )
    }

    /**
     * Segments load through a DashChunkSourceFactory over the data factory, and the manifest loads
     * through the manifest factory and is read by the default DashManifestParser.
     */
    override fun createDashFactory(factoryHolder: DataSourceFactoryHolder): DashMediaSource.Factory {
        val updateIntervalMs = configService.config.tweaksConfig.localDynamicDashWindowUpdateInterval
            ?.takeIf { it >= 0 }
            ?.let { TimeUtils.toMillis(it).toInt() }
        // The stock DASH factory sets no update interval, UTC time delegate or base URL exclusion list:
        // media3 1.8 keeps them inside DashMediaSource (updateIntervalMs and baseUrlExclusionList unused).
        return createDashMediaSourceFactory(factoryHolder, DashChunkSourceFactory(factoryHolder.dataDataSourceFactory)).apply {
            // core/R/DashOffsetManifestParser, which reported parser warnings through emitWarning, is outside the build
            setManifestParser(DashManifestParser())
            // This is the same loader factory as for HLS and SmoothStreaming, so all adaptive
            // sources combine their track loaders alike.
            setCompositeSequenceableLoaderFactory(loaderFactory)
        }
    }

    override fun createSmoothStreamingFactory(factoryHolder: DataSourceFactoryHolder): SsMediaSource.Factory {
        val factory = createSmoothMediaSourceFactory(factoryHolder).apply {
            setCompositeSequenceableLoaderFactory(loaderFactory)
        }
        val liveEdgeOffset = configService.config.liveConfig.liveEdgeOffset
        // An offset of zero is passed on, while a negative offset leaves the factory's own live
        // presentation delay in place.
        if (liveEdgeOffset >= 0.0) {
            factory.setLivePresentationDelayMs(TimeUtils.toMillis(liveEdgeOffset))
        }
        return factory
    }
}
