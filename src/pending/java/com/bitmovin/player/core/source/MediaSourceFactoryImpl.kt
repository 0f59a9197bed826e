package com.bitmovin.player.core.source

import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.core.util.DurationUtils
import com.bitmovin.player.core.util.TimeUtils
import com.bitmovin.player.core.media.CompositeLoaderFactory
import com.bitmovin.player.core.media.progressive.ProgressiveMediaSourceFactory
import com.bitmovin.player.core.dash.chunk.DashChunkSourceFactory
import com.bitmovin.player.core.dash.source.BitmovinDashMediaSourceTimeDelegate
import com.bitmovin.player.core.manifest.DashManifestParser
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.hls.ExtendedHlsMediaSource
import com.bitmovin.player.core.hls.RequestTypeDataSourceFactory
import com.bitmovin.player.core.hls2.RetryingHlsPlaylistTracker
import com.bitmovin.player.core.source2.ConfigService

internal class MediaSourceFactoryImpl(
    private val configService: ConfigService,
    private val liveConfig: SourceLiveConfig,
    private val bitmovinDashMediaSourceTimeDelegate: BitmovinDashMediaSourceTimeDelegate,
    private val loaderFactory: CompositeLoaderFactory,
    private val baseUrlExclusionList: BaseUrlExclusionList,
    private val eventEmitter: SessionStore,
) : MediaSourceFactoryProvider {
    private fun emitWarning(code: SourceWarningCode, message: String) {
        eventEmitter.emit(SourceEvent.Warning(code, message))
    }
    override fun createProgressiveFactory(factoryHolder: DataSourceFactoryHolder): ProgressiveMediaSourceFactory {
        return ProgressiveMediaSourceFactory(factoryHolder.dataDataSourceFactory)
    }

    override fun createHlsFactory(factoryHolder: DataSourceFactoryHolder): HlsMediaSource.Factory {
        val dataSourceFactory = ExtendedHlsMediaSource.ConfigurableFactory(
            RequestTypeDataSourceFactory(factoryHolder.dataDataSourceFactory),
        )
        dataSourceFactory.setExtraFlag(configService.config.tweaksConfig.assumeEmsgMetadataForHlsChunklessPreparations)

        return dataSourceFactory
            .setExtractorFactory(
                createErrorPolicy(configService.config.tweaksConfig.useFiletypeExtractorFallbackForHls).apply {
                    experimentalParseSubtitlesDuringExtraction(true)
                },
            )
            .setAllowChunklessPreparation(configService.config.tweaksConfig.allowChunklessPreparationForHls)
            .setCompositeSequenceableLoaderFactory(loaderFactory)
            .setPlaylistTrackerFactory { hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory ->
                createHlsPlaylistTracker(
                    factoryHolder,
                    hlsDataSourceFactory,
                    loadErrorHandlingPolicy,
                    playlistParserFactory
                )
            }
    }

    private fun createHlsPlaylistTracker(
        factoryHolder: DataSourceFactoryHolder,
        hlsDataSourceFactory: HlsDataSourceFactory,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        playlistParserFactory: HlsPlaylistParserFactory
    ): HlsPlaylistTracker {
        return RetryingHlsPlaylistTracker(
            hlsDataSourceFactory = DefaultHlsDataSourceFactory(factoryHolder.manifestDataSourceFactory),
            mediaPlaylistDataSourceFactory = DefaultHlsDataSourceFactory(factoryHolder.variantDataSourceFactory!!),
            loadErrorHandlingPolicy = loadErrorHandlingPolicy,
            playlistParserFactory = playlistParserFactory,
        )
    }

    override fun createDashFactory(factoryHolder: DataSourceFactoryHolder): DashMediaSource.Factory {
        val updateIntervalMs = configService.config.tweaksConfig.localDynamicDashWindowUpdateInterval
            ?.takeIf { it >= 0 }
            ?.let { TimeUtils.toMillis(it).toInt() }
        return createDashMediaSourceFactory(factoryHolder, DashChunkSourceFactory(factoryHolder.dataDataSourceFactory)).apply {
            if (liveConfig.targetLatency != null) {
                setLowLatencyEnabled(false)
                setUpdateInterval(updateIntervalMs ?: 100)
                setTimeDelegate(bitmovinDashMediaSourceTimeDelegate)
            } else {
                setUpdateInterval(updateIntervalMs ?: 5000)
            }
            setManifestParser(DashManifestParser { code, message -> emitWarning(code, message) })
            setCompositeSequenceableLoaderFactory(loaderFactory)
            setBaseUrlExclusionList(baseUrlExclusionList)
        }
    }

    override fun createSmoothStreamingFactory(factoryHolder: DataSourceFactoryHolder): SsMediaSource.Factory {
        val factory = createSmoothMediaSourceFactory(factoryHolder).apply {
            setCompositeSequenceableLoaderFactory(loaderFactory)
        }
        val liveEdgeOffset = configService.config.liveConfig.liveEdgeOffset
        if (liveEdgeOffset >= 0.0) {
            factory.setLivePresentationDelayMs(DurationUtils.toMillis(liveEdgeOffset))
        }
        return factory
    }
}
