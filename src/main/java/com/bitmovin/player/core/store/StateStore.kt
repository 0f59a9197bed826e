package com.bitmovin.player.core.store

/**
 * The store of a playlist: the player's store with the playlist's [playbackState].
 */
internal interface StateStore : PlayerStateStore {
    val playbackState: PlaybackStateFlow
}

internal class DefaultStateStore(
    playerStateStore: PlayerStateStore,
    playbackState: PlaybackStateFlow,
) : StateStore, PlayerStateStore by playerStateStore {

    init {
        register(playbackState)
    }

    override val playbackState: PlaybackStateFlow
        get() = resolve()
}
