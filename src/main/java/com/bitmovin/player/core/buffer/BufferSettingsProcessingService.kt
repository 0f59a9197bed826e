package com.bitmovin.player.core.buffer

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.exo.LoadControl
import com.bitmovin.player.core.store.StateStore

/**
 * Makes the load control follow the buffer target levels of the store that the playlist plays with.
 */
internal class BufferSettingsProcessingService(
    store: StateStore,
    loadControl: LoadControl,
) : Disposable {
    init {
        loadControl.applyBufferConfig(store.state)
    }

    override fun dispose() = Unit
}
