/*
 * Provides a SmoothStreaming media period that keeps the base SsMediaPeriod's behavior but builds
 * its per-selection sample streams as SsSampleStream instead of a plain ChunkSampleStream. For
 * each selected track group, it finds the matching stream element and asks the chunk source
 * factory for a chunk source over it. It then wraps that chunk source in the custom stream, with
 * this period as the callback.
 */
package com.bitmovin.player.core.smoothstreaming

import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.smoothstreaming.SsChunkSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaPeriod
import androidx.media3.exoplayer.smoothstreaming.manifest.SsManifest
import androidx.media3.exoplayer.source.CompositeSequenceableLoaderFactory
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.chunk.ChunkSampleStream
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoaderErrorThrower
import com.bitmovin.player.core.chunk.SsSampleStream

internal class ExtendedSsMediaPeriod(
    manifest: SsManifest,
    chunkSourceFactory: SsChunkSource.Factory,
    transferListener: TransferListener?,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    cmcdConfiguration: CmcdConfiguration?,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    manifestLoaderErrorThrower: LoaderErrorThrower,
    allocator: Allocator,
) : SsMediaPeriod(
    manifest,
    chunkSourceFactory,
    transferListener,
    compositeSequenceableLoaderFactory,
    cmcdConfiguration,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    mediaSourceEventDispatcher,
    manifestLoaderErrorThrower,
    allocator,
) {
    override fun buildSampleStream(
        selection: ExoTrackSelection,
        positionUs: Long,
    ): ChunkSampleStream<SsChunkSource> {
        // The group's position in trackGroups is used directly as the manifest stream element
        // index. A group that is not found gives -1, which is not a valid element index.
        val streamElementIndex = trackGroups.indexOf(selection.trackGroup)

        val chunkSource =
            chunkSourceFactory.createChunkSource(
                manifestLoaderErrorThrower,
                manifest,
                streamElementIndex,
                selection,
                transferListener,
                cmcdConfiguration,
            )

        // The stream element's track type is passed first. No emsg handler and no manifest URI are
        // given, and positionUs sets where the stream starts loading.
        return SsSampleStream(
            manifest.streamElements[streamElementIndex].type,
            trackEmsgHandlerBySampleStream = null,
            manifestUri = null,
            chunkSource,
            this,
            allocator,
            positionUs,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            mediaSourceEventDispatcher,
        )
    }
}
