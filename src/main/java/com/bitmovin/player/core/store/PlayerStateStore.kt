package com.bitmovin.player.core.store

/**
 * The player's store: the player values ([state]) and the [Registry] of the playlist and source states.
 * [dispatch] hands an action to the state it changes.
 */
internal interface PlayerStateStore : Registry {
    val state: PlayerStore

    fun dispatch(action: PlayerAction)
}

internal class DefaultPlayerStateStore(
    private val registry: Registry,
    override val state: PlayerStore,
) : PlayerStateStore, Registry by registry {

    override fun dispatch(action: PlayerAction) {
        when (action) {
            is PlayerAction2 -> state.dispatch(action)
            is SourceAction -> resolve<MetadataSource>(action.sourceId).dispatch(action)
            else -> resolve<PlaybackStateFlow>().dispatch(action)
        }
    }
}
