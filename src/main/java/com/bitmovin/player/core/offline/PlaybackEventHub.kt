package com.bitmovin.player.core.offline

import android.os.Handler
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.RendererCapabilitiesList
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.core.util2.CastDependencyCreator
import com.bitmovin.player.core.util2.EventSink

/**
 * Prepares a media source in a [DownloadHelper] on a thread of its own, so its manifest and tracks
 * can be read without a player. [close] releases the helper and ends the thread.
 */
internal class PlaybackEventHub(
    dependencyCreator: CastDependencyCreator,
    private val eventSink: EventSink,
) : AutoCloseable {
    private val thread = dependencyCreator.createHandlerThread("PlaybackEventHub").apply { start() }
    private val handler = Handler(thread.looper)

    /**
     * Set when [prepare] runs; its tracks can be read once [awaitPrepared] returned true.
     */
    @Volatile
    var downloadHelper: DownloadHelper? = null
        private set

    fun prepare(mediaItem: MediaItem, mediaSource: MediaSource) {
        handler.post {
            val helper = DownloadHelper(
                mediaItem,
                mediaSource,
                DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
                NoRendererCapabilities,
            )
            downloadHelper = helper
            helper.prepare(eventSink)
        }
    }

    fun awaitPrepared(seconds: Double): Boolean = eventSink.await(seconds)

    override fun close() {
        handler.post { downloadHelper?.release() }
        thread.quitSafely()
    }

    // Only the media is of interest here, not what the device could render
    private object NoRendererCapabilities : RendererCapabilitiesList {
        override fun getRendererCapabilities(): Array<RendererCapabilities> = emptyArray()
        override fun size(): Int = 0
        override fun release() = Unit
    }
}
