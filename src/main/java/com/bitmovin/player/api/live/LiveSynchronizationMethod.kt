package com.bitmovin.player.api.live

/**
 * How a [SynchronizationConfigEntry] source is read. The tree names no constant yet.
 */
enum class LiveSynchronizationMethod
