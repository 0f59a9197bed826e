package com.bitmovin.player.api.buffer

/**
 * Buffer settings of one media type; [forwardDuration] in seconds.
 */
data class BufferMediaTypeConfig(
    val forwardDuration: Double = 50.0,
)
