/*
 * Answers buffer queries from the state store. The level is the distance between the current
 * playback time and the active source's buffered range for the requested media. The target comes
 * from stored player state. Target changes are dispatched as store actions and ignored while
 * connected or connecting.
 */
package com.bitmovin.player.core.buffer

import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction2
import com.bitmovin.player.core.store.PlayerStateStore
import com.bitmovin.player.core.store.resolve

internal class StoreBufferApi(private val store: PlayerStateStore) : BufferApi {
    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        val playbackState = store.resolve<PlaybackStateFlow>()
        val source = playbackState.activeSourceId.value?.let { store.resolve<MetadataSource>(it) }
        // Any media other than audio reads the video range.
        val range = if (media == MediaType.Audio) source?.bufferedAudioRange?.value else source?.bufferedVideoRange?.value
        val position = playbackState.time.value
        val level = when (type) {
            BufferType.ForwardDuration -> range?.end?.let { it - position }
            BufferType.BackwardDuration -> range?.start?.let { position - it }
        }?.coerceAtLeast(0.0) ?: 0.0
        val target = when (type) {
            BufferType.ForwardDuration -> store.state.forwardTargetBufferLevel.value
            BufferType.BackwardDuration -> store.state.backwardTargetBufferLevel.value
        }
        return BufferLevel(level, target, media, type)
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
