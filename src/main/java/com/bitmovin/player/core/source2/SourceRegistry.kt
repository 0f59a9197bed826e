/*
 * Keeps the ordered list of playback sources and, for each of them, the session state created on
 * add, an error listener on its event emitter, and its entries in the state store. initialize must
 * be called once before any add or remove, and it appends the playlist-config sources in order.
 * Adding a source validates it, registers its listener, inserts it, creates its session state and
 * emits SourceAdded. Removing a source undoes these steps, resets its store state, unloads it and
 * emits Unloaded and SourceRemoved events.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.injection2.PlaylistSourceProvider
import com.bitmovin.player.core.playback.toInternalSources
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.playlist.Add
import com.bitmovin.player.core.store.playlist.Remove
import com.bitmovin.player.core.store.SourceAction.SetLoadingState

internal class SourceRegistry(
    private val playerEventEmitter: EventEmitter2,
    private val store: StateStore,
    private val playlistConfig: PlaylistConfig,
    private val playerConfig: PlayerConfig,
) : SourceRegistryApi {

    /**
     * Set only by initialize; whether it has been set also serves as the initialized flag read by
     * isInitialized.
     */
    private lateinit var playbackSessionComponent: PlaylistSourceProvider

    /**
     * Replaced with a new list on every change instead of being mutated, so a reader holding an
     * older list, such as the loop in dispose, is not affected by later changes.
     */
    override var sources: List<PlaybackSource> = emptyList()
        private set

    /**
     * Both maps are keyed by source id. The listener map keeps the exact lambda instance, so the
     * same instance can later be passed to off.
     */
    private val sourceListeners = mutableMapOf<String, (SourceEvent.Error) -> Unit>()
    private val sourceSessions = mutableMapOf<String, SourceBundle>()

    private fun registerErrorListener(source: PlaybackSource) {
        val listener = createErrorListener(source)
        sourceListeners[source.id] = listener
        source.eventEmitter.on(SourceEvent.Error::class, listener)
    }

    private fun unregisterErrorListener(source: PlaybackSource) {
        sourceListeners.remove(source.id)?.let(source.eventEmitter::off)
    }

    private fun createErrorListener(source: PlaybackSource): (SourceEvent.Error) -> Unit = SourceErrorListener(
        source = source,
        registry = this,
    )

    /**
     * Iterates over the list captured when the loop starts; removeSource assigns a new list, so
     * each source is still visited exactly once.
     */
    override fun dispose() {
        for (source in sources) {
            removeSource(source)
        }
    }

    override fun initialize(playbackSessionComponent: PlaylistSourceProvider) {
        // A second call throws IllegalStateException.
        check(!isInitialized) { "Source registry is already initialized" }

        this.playbackSessionComponent = playbackSessionComponent

        // Add the sources configured in the playlist config
        for (source in playlistConfig.toInternalSources()) {
            // lastIndex + 1 equals the current size, so each playlist source is appended: three
            // playlist sources end at indices 0, 1 and 2.
            insertSource(
                source = source,
                index = sources.lastIndex + 1,
                fromPlaylist = true,
            )
        }
    }

    override fun addSource(source: PlaybackSource, index: Int) {
        insertSource(source, index, fromPlaylist = false)
    }

    private fun insertSource(source: PlaybackSource, index: Int, fromPlaylist: Boolean) {
        check(isInitialized) { "Source registry is not initialized" }

        SourceValidator.validate(source)

        registerErrorListener(source)

        // add(index, ...) accepts indices from 0 to size and throws IndexOutOfBoundsException
        // outside that range.
        sources = sources.toMutableList().apply { add(index, source) }.toList()

        // Only sources added after initialization are dispatched to the store's playlist state
        // here.
        if (!fromPlaylist) {
            // Add the source to the playlist state
            store.dispatch(Add(source.id, index))
        }

        val liveConfig = LiveConfigResolver.resolve(
            playbackSourceConfig = source.config.liveConfig,
            playerConfig = playerConfig.liveConfig,
        )
        // The created session state is stored under the source id and also handed to the source
        // through setSourceState; removeSource disposes it.
        sourceSessions[source.id] = playbackSessionComponent.sourceFactory.create4(
            source.id,
            source.eventEmitter,
            liveConfig,
        ).sourceState.also(source::setSourceState)

        playerEventEmitter.emit(PlayerEvent.SourceAdded(source, index))
    }

    override fun removeSource(source: PlaybackSource) {
        check(isInitialized) { "Source registry is not initialized" }

        // Removing a source that is unknown or already removed does nothing.
        if (!sources.contains(source)) return

        unregisterErrorListener(source)

        sourceSessions.remove(source.id)?.dispose()

        // These flags and the index are read before the store dispatches and the unload below, so
        // the events report the source's state and position from before its removal.
        val wasActive = source.isActive
        val wasLoaded = source.loadingState != LoadingState.Unloaded

        val sourceIndex = sources.indexOf(source)

        // Reset the loading state and remove the source from the playlist state
        store.dispatch(SetLoadingState(source.id, LoadingState.Unloaded))
        store.dispatch(Remove(source.id))
        store.remove(MetadataSource::class, source.id)

        sources = sources - source
        source.unload()

        // Unloaded is emitted on the source's own emitter whenever the source was loaded, and the
        // same event instance goes to the player emitter only if the source was active.
        if (wasLoaded) {
            val unloadedEvent = SourceEvent.Unloaded()
            source.eventEmitter.emit(unloadedEvent)
            if (wasActive) {
                playerEventEmitter.emit(unloadedEvent)
            }
        }

        playerEventEmitter.emit(PlayerEvent.SourceRemoved(source, sourceIndex))
    }

    private val isInitialized get() = this::playbackSessionComponent.isInitialized

    /**
     * Null when no source id matches the store's active source id.
     */
    override val activeSourceOrNull: PlaybackSource?
        get() = sources.firstOrNull { it.id == store.playbackState.activeSourceId.value }
}
