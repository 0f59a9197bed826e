package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.cast.CastLoadUtils.loadMediaSuspend
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.util.toMillis
import com.bitmovin.player.core.util2.CastDependencyCreator
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Loads the player's playlist on the receiver as a queue, with each source's custom data.
 */
internal class SessionCache(
    private val castContext: CastContext,
    private val remoteControlConfig: RemoteControlConfig,
    private val eventEmitter: EventEmitter2,
    private val dependencyCreator: CastDependencyCreator,
    private val scopeProvider: ScopeProvider,
) {
    private val scope = scopeProvider.createMainScope("SessionCache")

    // A playlist that the player loads while a session is connected goes to the receiver, paused.
    fun initialize(playlistConfig: PlaylistConfig, playbackSpeed: Double) {
        if (CastContextHelper.getCurrentSession(castContext)?.isConnected != true) return
        load(playlistConfig, playbackSpeed.toFloat(), autoPlay = false)
    }

    // Unless forced, a receiver whose queue already holds the playlist keeps playing it.
    fun load(
        playlistConfig: PlaylistConfig,
        playbackSpeed: Float,
        autoPlay: Boolean,
        initialSourceIndex: Int = 0,
        startPosition: Double? = null,
        forceReload: Boolean = false,
    ) {
        val remoteMediaClient = CastContextHelper.getRemoteMediaClient(castContext) ?: return
        val queueBuilder = dependencyCreator.createRemoteQueueController(playlistConfig.sources, remoteControlConfig)
        scope.launch {
            if (!forceReload && remoteMediaClient.loadMediaSuspend(queueBuilder, dependencyCreator, scopeProvider)) {
                return@launch
            }
            val request = MediaLoadRequestData.Builder()
                .setQueueData(queueBuilder.buildQueueData(initialSourceIndex))
                .setAutoplay(autoPlay)
                .setCurrentTime(startPosition?.toMillis() ?: 0L)
                .setPlaybackRate(playbackSpeed.toDouble())
                .build()
            remoteMediaClient.load(request).setResultCallback { result ->
                val mediaError = result.mediaError
                if (mediaError != null) {
                    CastLoadUtils.emitLoadFailure(eventEmitter, mediaError, result.status)
                } else {
                    CastLoadUtils.emitLoadResult(eventEmitter, result)
                }
            }
        }
    }

    // A source added to the player's playlist goes to the same place in the receiver's queue; past its end
    // the queue gives no item id, and the item is appended.
    fun addSource(source: PlaybackSource, index: Int) {
        val remoteMediaClient = CastContextHelper.getRemoteMediaClient(castContext) ?: return
        val mediaInfo = dependencyCreator.createRemoteSourceItem(source.config, remoteControlConfig).createMediaInfo()
        val item = MediaQueueItem.Builder(mediaInfo).setAutoplay(true).build()
        remoteMediaClient.queueInsertItems(arrayOf(item), remoteMediaClient.mediaQueue.itemIdAtIndex(index), null)
    }

    // The receiver's queue item of a removed source is found by its content id.
    fun removeSource(source: Source) {
        val remoteMediaClient = CastContextHelper.getRemoteMediaClient(castContext) ?: return
        val filter = dependencyCreator.createRemoteSourceItem(source.config, remoteControlConfig)
        val mediaQueue = remoteMediaClient.mediaQueue
        val item = (0 until mediaQueue.itemCount)
            .mapNotNull { mediaQueue.getItemAtIndex(it) }
            .firstOrNull { it.media?.contentId?.let(filter::hasContentId) == true } ?: return
        remoteMediaClient.queueRemoveItem(item.itemId, null)
    }

    fun dispose() {
        scope.cancel()
    }
}
