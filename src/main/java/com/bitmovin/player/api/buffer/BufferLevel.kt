package com.bitmovin.player.api.buffer

import com.bitmovin.player.api.media.MediaType

/**
 * The current and target [level] in seconds of one buffer.
 */
data class BufferLevel(
    val level: Double = 0.0,
    val targetLevel: Double = 0.0,
    val media: MediaType,
    val type: BufferType,
)
