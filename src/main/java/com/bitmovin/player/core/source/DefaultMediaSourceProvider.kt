/*
 * Creates the media source for one source id. It looks up the source, builds its data source
 * factories, picks the media source factory matching the stream type, and applies DRM, subtitle
 * parsing and the load error policy before creating the media source from the source's media item.
 * It then publishes the live edge offset, attaches DRM and load event listeners, and wraps the
 * result with timeline handling. Finally it merges in side-loaded subtitle sources and records
 * which subtitle tracks actually loaded.
 */
package com.bitmovin.player.core.source

import android.os.Handler
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.extractor.text.SubtitleParser
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.drm.DrmEventListener
import com.bitmovin.player.core.exo.FallbackLoadErrorPolicy
import com.bitmovin.player.core.media.MediaSourceListener
import com.bitmovin.player.core.track.DownloadQualityTranslator
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.util.TimeUtils

internal class DefaultMediaSourceProvider(
    private val sourceId: String,
    private val playerConfig: PlayerConfig,
    private val mainHandler: Handler,
    private val sourceProvider: SourceProvider,
    private val mediaSourceListener: MediaSourceListener,
    private val dataSourceFactoryProvider: DataSourceFactoryProvider,
    private val mediaSourceFactoryProvider: MediaSourceFactoryProvider,
    private val subtitleMediaSourceFactory: SubtitleMediaSourceFactory,
    private val downloadQualityTranslator: DownloadQualityTranslator,
    private val bitmovinLoadErrorHandlingPolicy: FallbackLoadErrorPolicy,
    private val subtitleParserFactory: SubtitleParser.Factory,
    private val store: EventDispatcher,
) : MediaSourceProvider {
    @Throws(ExoPlaybackException::class)
    override fun createMediaSource(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource {
        val source = sourceProvider.getSource(sourceId)
        // Factories are built fresh on each call, which also resets the shared bandwidth meter.
        // The same holder feeds both the stream factory and the subtitle sources below.
        val dataSourceFactories = dataSourceFactoryProvider.createDataSourceFactories(source)

        // With no else branch this when must cover every SourceType, so adding a type requires
        // adding a factory call here.
        val mediaSourceFactory = when (source.config.type) {
            SourceType.Dash -> mediaSourceFactoryProvider.createDashFactory(dataSourceFactories)
            SourceType.Hls -> mediaSourceFactoryProvider.createHlsFactory(dataSourceFactories)
            SourceType.Smooth -> mediaSourceFactoryProvider.createSmoothStreamingFactory(dataSourceFactories)
            SourceType.Progressive -> mediaSourceFactoryProvider.createProgressiveFactory(dataSourceFactories)
        }.apply {
            // These settings must be applied before createMediaSource below, so that the created
            // source uses this DRM provider, parser factory and error policy.
            setDrmSessionManagerProvider(drmSessionManagerProvider)
            setSubtitleParserFactory(subtitleParserFactory)
            setLoadErrorHandlingPolicy(bitmovinLoadErrorHandlingPolicy)
        }

        val mediaItem = source.toMediaItem(playerConfig)
        val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)

        // The target offset is C.TIME_UNSET unless the media item carries a live configuration.
        // Only a set value is converted with TimeUtils.toSeconds and dispatched to the store.
        mediaSource.mediaItem.liveConfiguration.targetOffsetMs.let {
            if (it != C.TIME_UNSET) {
                store.dispatch(
                    SourceAction.SetLiveEdgeOffsetToRealTime(
                        sourceId = sourceId,
                        liveEdgeOffsetToRealTime = TimeUtils.toSeconds(it),
                    ),
                )
            }
        }

        // Both listeners are registered with mainHandler, so their callbacks are delivered on that
        // handler's thread.
        mediaSource.addDrmEventListener(mainHandler, DrmEventListener(source.deficiencyService))
        mediaSource.addEventListener(mainHandler, downloadQualityTranslator)

        val mediaSourceWithTimeline =
            mediaSource.wrapWithTimeline(mediaSourceListener, source.config.options)

        // Subtitles load through the media data chain, so they get the same cache wrapping and
        // tracking as segments. The trailing block sets the same load error policy as the main
        // source.
        val subtitleMediaSources = subtitleMediaSourceFactory.createSubtitleMediaSources(
            source.config.subtitleTracks,
            dataSourceFactories.dataDataSourceFactory,
            subtitleParserFactory,
        ) {
            setLoadErrorHandlingPolicy(bitmovinLoadErrorHandlingPolicy)
        }
        // Each pair holds a loaded subtitle format first and its media source second.
        val loadedSubtitleFormats = subtitleMediaSources.map { it.first }
        mediaSourceListener.setSubtitleFormats(loadedSubtitleFormats)
        // Only configured tracks whose id matches a loaded format are dispatched. For example,
        // with tracks a and b configured and only a loaded, only a is reported.
        store.dispatch(SourceAction.SetSideLoadedSubtitleTracks(
            sourceId, source.config.subtitleTracks.filter { track -> loadedSubtitleFormats.any { it.id == track.id } },
        ))

        val supplementalSubtitleSources = subtitleMediaSources.map { it.second }
        // The timeline-wrapped source, not the raw one, is merged with the subtitle sources and
        // returned.
        val mergedMediaSource =
            mediaSourceWithTimeline.mergeWithSources(supplementalSubtitleSources)
        return mergedMediaSource
    }
}
