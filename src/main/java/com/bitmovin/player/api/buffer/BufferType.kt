package com.bitmovin.player.api.buffer

/**
 * The buffer ahead of or behind the playhead.
 */
enum class BufferType {
    ForwardDuration,
    BackwardDuration,
}
