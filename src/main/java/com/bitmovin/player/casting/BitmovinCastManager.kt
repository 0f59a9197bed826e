package com.bitmovin.player.casting

/**
 * Enables casting: players created after [initialize] can cast to a receiver. The receiver
 * application is the one named by the app's cast options provider.
 */
object BitmovinCastManager {
    private var initialized = false

    @JvmStatic
    fun initialize() {
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized
}
