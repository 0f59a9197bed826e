package com.bitmovin.player.api

/**
 * Global debug switches.
 */
object DebugConfig {
    @JvmStatic
    var isLoggingEnabled: Boolean = false
}
