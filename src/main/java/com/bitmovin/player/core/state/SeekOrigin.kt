package com.bitmovin.player.core.state

/**
 * Who requested a seek or time shift: the public API or the player itself.
 */
enum class SeekOrigin {
    Public,
    Internal,
}
