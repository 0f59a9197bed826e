/*
 * Wraps a playback-state collector and passes on only values whose isActive is true; the rest are
 * dropped.
 */
package com.bitmovin.player.core.buffer

import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.isActive
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlowCollector(
    private val collector: FlowCollector<PlaybackState>,
) : FlowCollector<PlaybackState> {
    override suspend fun emit(value: PlaybackState) {
        if (value.isActive) collector.emit(value)
    }
}
