package com.bitmovin.player.core.buffer

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType

/**
 * The buffer level of a source per buffer type and media type.
 */
internal interface BufferLevelSource {
    fun getLevel(type: BufferType, media: MediaType): BufferLevel
}
