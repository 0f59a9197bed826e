/*
 * Builds a Smooth Streaming media source that behaves like the library one except in two ways: it
 * creates ExtendedSsMediaPeriod periods, and it retries manifest loads that fail with a connection
 * error. The nested Factory repeats the base factory's assembly steps. It picks the manifest
 * parser, resolves the CMCD configuration and DRM session manager for each media item, and passes
 * no preloaded manifest, so the manifest is always fetched through manifestDataSourceFactory.
 * createPeriod feeds the current manifest and shared loaders into each new period and records the
 * period in the inherited mediaPeriods collection.
 */
package com.bitmovin.player.core.smoothstreaming

import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.offline.FilteringManifestParser
import androidx.media3.exoplayer.smoothstreaming.SsChunkSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.smoothstreaming.manifest.SsManifest
import androidx.media3.exoplayer.smoothstreaming.manifest.SsManifestParser
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.upstream.ParsingLoadable
import com.bitmovin.player.core.storage.isConnectionError

import java.io.IOException

@UnstableApi
internal class ExtendedSsMediaSource(
    mediaItem: MediaItem,
    manifest: SsManifest?,
    manifestDataSourceFactory: DataSource.Factory?,
    manifestParser: ParsingLoadable.Parser<out SsManifest>?,
    chunkSourceFactory: SsChunkSource.Factory,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    cmcdConfiguration: CmcdConfiguration?,
    drmSessionManager: DrmSessionManager,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    livePresentationDelayMs: Long,
) : SsMediaSource(
    mediaItem,
    manifest,
    manifestDataSourceFactory,
    manifestParser,
    chunkSourceFactory,
    compositeSequenceableLoaderFactory,
    cmcdConfiguration,
    drmSessionManager,
    loadErrorHandlingPolicy,
    livePresentationDelayMs,
) {

    class Factory(
        chunkSourceFactory: SsChunkSource.Factory,
        manifestDataSourceFactory: DataSource.Factory?,
    ) : SsMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory) {

        override fun createMediaSource(mediaItem: MediaItem): SsMediaSource {
            // checkNotNull throws IllegalStateException when the media item has no local
            // configuration, so items without a playback URI fail here before any source is built.
            val localConfiguration = checkNotNull(mediaItem.localConfiguration)
            val streamKeys = localConfiguration.streamKeys

            // The manifestParser set on the base factory takes priority; when one is set it is
            // used unchanged and the item's stream keys are not applied to it.
            var tempManifestParser: ParsingLoadable.Parser<out SsManifest>? = manifestParser

            // Stream keys are only applied to the default parser
            if (tempManifestParser == null) {
                tempManifestParser = SsManifestParser()
                // With an empty stream key list the plain parser is kept, so every stream in the
                // manifest stays available.
                if (streamKeys.isNotEmpty()) {
                    tempManifestParser = FilteringManifestParser(tempManifestParser, streamKeys)
                }
            }

            val cmcdConfiguration = cmcdConfigurationFactory?.createCmcdConfiguration(mediaItem)

            // The second argument is the preloaded manifest; passing null makes the source load
            // and parse the manifest itself with the parser chosen above.
            return ExtendedSsMediaSource(
                mediaItem,
                null,
                manifestDataSourceFactory,
                tempManifestParser,
                chunkSourceFactory,
                compositeSequenceableLoaderFactory,
                cmcdConfiguration,
                drmSessionManagerProvider[mediaItem],
                loadErrorHandlingPolicy,
                livePresentationDelayMs
            )
        }
    }

    /**
     * Returns the subclass period type, built from the currently held manifest with event
     * dispatchers scoped to this period id.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): ExtendedSsMediaPeriod {
        val period = ExtendedSsMediaPeriod(
            manifest,
            chunkSourceFactory,
            mediaTransferListener,
            compositeSequenceableLoaderFactory,
            cmcdConfiguration,
            drmSessionManager,
            createDrmEventDispatcher(id),
            loadErrorHandlingPolicy,
            createEventDispatcher(id),
            manifestLoaderErrorThrower,
            allocator
        )

        // The period is recorded in the same inherited list the base class uses for its own
        // periods, so the base class tracks it too.
        mediaPeriods.add(period)
        return period
    }

    // Connection errors are retried without counting towards the error limit
    override fun onLoadError(
        loadable: ParsingLoadable<SsManifest>, loadDurationMs: Long, elapsedRealtimeMs: Long, error: IOException, errorCount: Int,
    ): Loader.LoadErrorAction {
        return if (error.isConnectionError) {
            Loader.RETRY_RESET_ERROR_COUNT
        } else {
            // Any other IOException gets the base class's normal handling, which applies the
            // configured load error policy and the error count.
            super.onLoadError(loadable, loadDurationMs, elapsedRealtimeMs, error, errorCount)
        }
    }
}
