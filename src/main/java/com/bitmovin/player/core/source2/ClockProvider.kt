package com.bitmovin.player.core.source2

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction

/**
 * Follows the loading of one source's media: the first [onPrepared] (its media source is created)
 * reports Load, the second (its timeline is ready) marks the source loaded and reports Loaded;
 * [onReleased] marks it unloaded again.
 */
internal class ClockProvider(
    private val sourceId: String,
    private val eventEmitter: SessionStore,
    private val store: EventDispatcher,
    private val sourceProvider: SourceProvider,
) {
    private var loading = false

    fun onPrepared() {
        if (store.metadataSource.loadingState.value == LoadingState.Loaded) return
        val source = sourceProvider.getSourceById(sourceId) ?: return
        if (!loading) {
            loading = true
            eventEmitter.emit(SourceEvent.Load(source))
        } else {
            store.dispatch(SourceAction.SetLoadingState(sourceId, LoadingState.Loaded))
            eventEmitter.emit(SourceEvent.Loaded(source))
        }
    }

    fun onReleased() {
        loading = false
        store.dispatch(SourceAction.SetLoadingState(sourceId, LoadingState.Unloaded))
    }
}
