package com.bitmovin.player.core.store

/**
 * The store as one source sees it: the source's own state ([metadataSource]), the playlist's
 * [playbackState] and the player values ([playerState]). [dispatch] changes the source's state.
 */
internal interface EventDispatcher {
    val metadataSource: MetadataSource
    val playbackState: PlaybackStateFlow
    val playerState: PlayerStore

    fun dispatch(action: SourceAction)
}

/**
 * The [EventDispatcher] of the source with the id [sourceId]: it registers the source's state in the
 * [store] when it is made.
 */
internal class SourceStore(private val store: StateStore, private val sourceId: String) : EventDispatcher {
    init {
        store.add(RegistryItem(MetadataSource::class, sourceId, MetadataSource(sourceId)))
    }

    override val metadataSource: MetadataSource
        get() = store.resolve(sourceId)

    override val playbackState: PlaybackStateFlow
        get() = store.playbackState

    override val playerState: PlayerStore
        get() = store.state

    override fun dispatch(action: SourceAction) {
        store.dispatch(action)
    }
}
