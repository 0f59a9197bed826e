/*
 * Collector that dispatches PlaybackAction.Activated to the store for every playback state it
 * receives, ignoring the state's value.
 */
package com.bitmovin.player.core.buffer

import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.PlaybackAction
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackStateCollector(
    private val store: EventDispatcher,
) : FlowCollector<PlaybackState> {
    override suspend fun emit(value: PlaybackState) {
        store.dispatch(PlaybackAction.Activated)
    }
}
