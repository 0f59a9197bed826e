package com.bitmovin.player.api

/**
 * How a seek resolves its target: exactly, or at the closest sync frame.
 */
enum class SeekMode {
    Exact,
    ClosestSync,
}
