package com.bitmovin.player.api.live

/**
 * A time source used to synchronize the live clock.
 */
data class SynchronizationConfigEntry(
    val source: String,
    val method: LiveSynchronizationMethod,
)
