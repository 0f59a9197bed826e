/*
 * Gives suspending, index-based access to a Cast MediaQueue. The queue can return null for an item
 * that is not loaded yet. When items arrive, their indexes are broadcast through a shared flow.
 * getItemAtIndex suspends until its own index comes through, then reads the item again. The
 * callback is registered at construction, and release or close tears down the callback and
 * the scope.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.media.MediaQueue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MediaQueueWrapper(
    private val mediaQueue: MediaQueue,
    private val scopeProvider: ScopeProvider,
) : MediaQueue.Callback(),
    MediaQueueRequest {
    private val scope = scopeProvider.createMainScope("MediaQueueWrapper")
    /**
     * A shared flow, so each index emitted in itemsUpdatedAtIndexes reaches every
     * getItemAtIndex that is waiting.
     */
    private val updatedIndexes = MutableSharedFlow<Int>()

    init {
        mediaQueue.registerCallback(this)
    }

    override val itemCount: Int
        get() = mediaQueue.itemCount

    override suspend fun getItemAtIndex(index: Int): MediaQueueItem? {
        // All reads of the MediaQueue run on the main dispatcher.
        return withContext(scopeProvider.dispatchers.main) {
            mediaQueue.getItemAtIndex(index) ?: run {
                // An index outside the queue is answered with null at once rather than waiting for
                // an update that never comes.
                if (index < 0 || index >= mediaQueue.itemCount) {
                    return@withContext null
                }

                // only return values that equal to the index we need
                // otherwise we have to wait for the next update
                updatedIndexes.first { it == index }

                mediaQueue.getItemAtIndex(index)
            }
        }
    }

    override fun itemsUpdatedAtIndexes(indexes: IntArray) {
        scope.launch {
            indexes.forEach {
                updatedIndexes.emit(it)
            }
        }
    }

    fun release() {
        mediaQueue.unregisterCallback(this)
        scope.cancel()
    }

    override fun close() {
        release()
    }

    override fun itemsInsertedInRange(index: Int, count: Int) {}

    override fun itemsRemovedAtIndexes(indexes: IntArray) {}

    override fun mediaQueueChanged() {}

    override fun mediaQueueWillChange() {}

    override fun itemsReloaded() {}
}
