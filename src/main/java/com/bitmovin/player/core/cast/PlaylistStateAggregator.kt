package com.bitmovin.player.core.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Keeps the receiver's queue: its item ids and the id of the item that plays.
 */
internal class PlaylistStateAggregator {
    var itemIds: List<Int> = emptyList()
        private set
    var currentItemId: Int? = null
        private set

    fun update(remoteMediaClient: RemoteMediaClient?) {
        val mediaStatus = remoteMediaClient?.mediaStatus ?: return
        itemIds = mediaStatus.queueItems.map { it.itemId }
        currentItemId = mediaStatus.currentItemId
    }

    fun reset() {
        itemIds = emptyList()
        currentItemId = null
    }
}
