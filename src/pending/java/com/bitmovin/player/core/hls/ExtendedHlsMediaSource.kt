/*
 * Provides an HLS media source that differs from media3's HlsMediaSource only in the period it
 * creates: an ExtendedHlsMediaPeriod that also receives a parseSubtitlesDuringExtraction flag.
 * ConfigurableFactory holds that flag, which is set through its setter before createMediaSource.
 * Otherwise it assembles the source from the inherited factory's fields, so every other setting
 * configured on the base Factory carries over. The source stores the flag and hands it to each
 * period it creates.
 */
package com.bitmovin.player.core.hls

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.hls.playlist.FilteringHlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

internal class ExtendedHlsMediaSource(
    mediaItem: MediaItem,
    dataSourceFactory: HlsDataSourceFactory,
    extractorFactory: HlsExtractorFactory,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    cmcdConfiguration: CmcdConfiguration?,
    drmSessionManager: DrmSessionManager,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    playlistTracker: HlsPlaylistTracker,
    elapsedRealTimeOffsetMs: Long,
    allowChunklessPreparation: Boolean,
    metadataType: Int,
    useSessionKeys: Boolean,
    timestampAdjusterInitializationTimeoutMs: Long,
    private val parseSubtitlesDuringExtraction: Boolean,
) : HlsMediaSource(
    mediaItem,
    dataSourceFactory,
    extractorFactory,
    compositeSequenceableLoaderFactory,
    cmcdConfiguration,
    drmSessionManager,
    loadErrorHandlingPolicy,
    playlistTracker,
    elapsedRealTimeOffsetMs,
    allowChunklessPreparation,
    metadataType,
    useSessionKeys,
    timestampAdjusterInitializationTimeoutMs,
) {
    // Overridden copy of the base class implementation where only the actual MediaPeriod we use changed.
    override fun createPeriod(
        mediaPeriodId: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long,
    ): MediaPeriod {
        // Both dispatchers are scoped to the given period id, so load and DRM events from this
        // period are attributed to it.
        val eventDispatcher = createEventDispatcher(mediaPeriodId)
        val drmEventDispatcher = createDrmEventDispatcher(mediaPeriodId)
        // The arguments are the base source's protected fields in the order the period constructor
        // expects, with the extraction flag appended last.
        return ExtendedHlsMediaPeriod(
            extractorFactory,
            playlistTracker,
            dataSourceFactory,
            mediaTransferListener,
            cmcdConfiguration,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            allocator,
            compositeSequenceableLoaderFactory,
            allowChunklessPreparation,
            metadataType,
            useSessionKeys,
            playerId,
            timestampAdjusterInitializationTimeoutMs,
            parseSubtitlesDuringExtraction,
        )
    }

    class ConfigurableFactory(dataSourceFactory: HlsDataSourceFactory) : Factory(dataSourceFactory) {
        /**
         * Defaults to false. The value is read at createMediaSource time, so changing it later
         * does not affect sources already created.
         */
        private var parseSubtitlesDuringExtraction: Boolean = false

        fun setParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean) {
            this.parseSubtitlesDuringExtraction = parseSubtitlesDuringExtraction
        }

        override fun createMediaSource(mediaItem: MediaItem): HlsMediaSource {
            // A media item without localConfiguration fails here with an IllegalStateException
            // from checkNotNull.
            val streamKeys = checkNotNull(mediaItem.localConfiguration).streamKeys
            // When stream keys are present, the configured parser factory is wrapped in a
            // FilteringHlsPlaylistParserFactory with those keys. With an empty list, the
            // configured parser factory is used unchanged.
            val playlistParserFactory = playlistParserFactory.let {
                if (streamKeys.isNotEmpty()) FilteringHlsPlaylistParserFactory(it, streamKeys) else it
            }

            val cmcdConfigurationFactory = cmcdConfigurationFactory
            // If no CMCD factory is set, the configuration is null and is passed through as is.
            val cmcdConfiguration = cmcdConfigurationFactory?.createCmcdConfiguration(mediaItem)

            val drmSessionManager = drmSessionManagerProvider.get(mediaItem)
            val loadErrorHandlingPolicy = loadErrorHandlingPolicy
            // The tracker is given the same HLS data source factory as the segments and the same
            // error policy, so playlist and segment loads share them.
            val playlistTracker =
                playlistTrackerFactory.createTracker(hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory)

            return ExtendedHlsMediaSource(
                mediaItem,
                hlsDataSourceFactory,
                extractorFactory,
                compositeSequenceableLoaderFactory,
                cmcdConfiguration,
                drmSessionManager,
                loadErrorHandlingPolicy,
                playlistTracker,
                elapsedRealTimeOffsetMs,
                allowChunklessPreparation,
                metadataType,
                useSessionKeys,
                timestampAdjusterInitializationTimeoutMs,
                // Additional property for setting the value.
                parseSubtitlesDuringExtraction,
            )
        }
    }
}
