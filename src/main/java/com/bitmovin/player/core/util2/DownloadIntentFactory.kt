package com.bitmovin.player.core.util2

/**
 * Holds the one [CastDependencyCreator] through which the player and the offline code build their
 * Android, coroutine and ExoPlayer objects.
 */
internal object DownloadIntentFactory {
    private val instance = CastDependencyCreator()

    fun get(): CastDependencyCreator = instance

    fun getInstance(): CastDependencyCreator = instance

    fun createDispatcherProvider(): CastDependencyCreator = instance
}
