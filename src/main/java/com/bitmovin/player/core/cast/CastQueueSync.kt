/*
 * Keeps a mapping from the player's sources to the Cast media queue item ids, pairing them by
 * position. A coroutine on the main scope watches the Cast connection state. On connect it clears
 * the mapping, re-registers this object as the queue callback and rebuilds the mapping. On
 * disconnect it unregisters. Every later queue change rebuilds the mapping again. Each assignment
 * to the mapping invokes callback, so listeners are told about every rebuild or reset. destroy
 * unregisters, clears the mapping and cancels the scope.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.PlayerStateStore
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.MediaQueue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

internal class CastQueueSync(
    private val castContext: CastContext,
    private val sourceProvider: SourceProvider,
    private val store: PlayerStateStore,
    scopeProvider: ScopeProvider,
) : MediaQueue.Callback(), CastQueueController {
    private val mediaQueueCallbackRef = scopeProvider.createMainScope()

    override var callback: (() -> Unit)? = null

    /**
     * The observer fires on every assignment, even when the new map equals the old one.
     */
    private var sourceCastIdMapping: Map<PlaybackSource, Int> by Delegates.observable(emptyMap()) { _, _, _ ->
        callback?.invoke()
    }

    init {
        mediaQueueCallbackRef.launch {
            store.state
                .connectionState
                .stateFlow()
                .collect {
                    when (it) {
                        ConnectionState.Connected -> {
                            // Clearing first means ids from an earlier session are never reused if
                            // syncItemIds returns early because no queue is available.
                            sourceCastIdMapping = mapOf()
                            rebindQueueCallback()
                            syncItemIds()
                        }
                        ConnectionState.Disconnected -> unregisterQueue()
                        else -> {}
                    }
                }
        }
    }

    private fun unregisterQueue() {
        CastContextHelper.getMediaQueue(castContext)?.unregisterCallback(this)
    }

    private fun rebindQueueCallback() {
        val queue = CastContextHelper.getMediaQueue(castContext) ?: return

        // Unregistering before registering means repeated Connected states leave a single
        // registration of this object.
        queue.unregisterCallback(this)
        queue.registerCallback(this)
    }

    override fun isSynced(): Boolean {
        // This is false for an empty mapping, so zero sources never counts as synced.
        return sourceCastIdMapping.isNotEmpty() && sourceCastIdMapping.size == sourceProvider.sources.size
    }

    override fun getSourceForItemId(id: Int): PlaybackSource? {
        // Scans the entries linearly and returns the first source mapped to the id, or null.
        return sourceCastIdMapping.entries.firstOrNull { (_, value) -> value == id }?.key
    }

    override fun getItemId(source: Source): Int? {
        return sourceCastIdMapping[source]
    }

    override fun destroy() {
        unregisterQueue()
        sourceCastIdMapping = emptyMap()
        mediaQueueCallbackRef.cancel()
    }

    private fun syncItemIds() {
        val queue = CastContextHelper.getMediaQueue(castContext) ?: return
        val sources = sourceProvider.sources
        val castItemIds = queue.itemIds

        // Partial pairing is never attempted. Any count mismatch empties the mapping, so isSynced
        // turns false until the counts match again.
        if (castItemIds.size != sources.size) {
            sourceCastIdMapping = emptyMap()
            return
        }

        // Pairs by index: sources [A, B] with item ids [7, 9] give {A=7, B=9}.
        sourceCastIdMapping = sources.zip(castItemIds.toList()).toMap()
    }

    override fun itemsInsertedInRange(index: Int, count: Int) {
        syncItemIds()
    }

    override fun itemsRemovedAtIndexes(indexes: IntArray) {
        syncItemIds()
    }

    override fun itemsUpdatedAtIndexes(indexes: IntArray) {
        syncItemIds()
    }

    override fun mediaQueueChanged() {
        syncItemIds()
    }
}
