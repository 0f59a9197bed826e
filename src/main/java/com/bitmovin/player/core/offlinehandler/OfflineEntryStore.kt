package com.bitmovin.player.core.offlinehandler

import androidx.media3.common.StreamKey
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState

/**
 * The option state of each track, by stream key; tracks not set are not downloaded.
 */
internal class OfflineEntryStore {
    private val states = mutableMapOf<StreamKey, OfflineOptionEntryState>()

    @Synchronized
    fun getState(streamKey: StreamKey): OfflineOptionEntryState = states[streamKey] ?: OfflineOptionEntryState.NotDownloaded

    @Synchronized
    fun setState(streamKey: StreamKey, state: OfflineOptionEntryState) {
        states[streamKey] = state
    }

    @Synchronized
    fun clear() = states.clear()
}
