/*
 * Wraps another buffer-level source and consults it only while the player's connection state is
 * neither connected nor connecting.
 */
package com.bitmovin.player.core.buffer

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.store.EventDispatcher

internal class LocalBufferLevelProvider(
    private val store: EventDispatcher,
    private val localBufferLevelProvider: BufferLevelSource,
) : BufferLevelSource {
    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        return when (store.playerState.connectionState.value.isConnectedOrConnecting) {
            // While connected or connecting, a fixed level and target of -1.0 are returned,
            // keeping the requested media and type.
            true -> BufferLevel(-1.0, -1.0, media, type)
            false -> localBufferLevelProvider.getLevel(type, media)
        }
    }
}
