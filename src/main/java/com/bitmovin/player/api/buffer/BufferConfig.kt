package com.bitmovin.player.api.buffer

/**
 * Buffer settings; thresholds are in seconds of buffered media needed to start and to restart after a stall.
 */
data class BufferConfig(
    val audioAndVideo: BufferMediaTypeConfig = BufferMediaTypeConfig(),
    val startupThreshold: Double = 2.5,
    val restartThreshold: Double = 5.0,
)
