package com.bitmovin.player.core.buffer

import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.store.PlayerAction2
import com.bitmovin.player.core.store.PlayerStateStore

internal class StoreBufferApi(private val store: PlayerStateStore) : BufferApi {
    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        val level = 0.0
        return BufferLevel(level, level, media, type)
    }

    override fun setTargetLevel(type: BufferType, level: Double) {
        if (store.state.connectionState.value.isConnectedOrConnecting) return
        when (type) {
            BufferType.ForwardDuration -> store.dispatch(PlayerAction2.SetForwardTargetBufferLevel(level))
            BufferType.BackwardDuration -> store.dispatch(PlayerAction2.SetBackwardTargetBufferLevel(level))
            else -> Unit
        }
    }
}
