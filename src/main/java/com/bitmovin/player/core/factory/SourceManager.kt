/*
 * Validates playlist edits and seek requests, then applies them to the source registry, the local
 * loader and, when present, the session cache, all with the same index. Source reads always go
 * through the source provider, so indexes are checked against its current list at call time. A
 * seek on the active live source is rejected with an error event before routing. Other seeks go to
 * the remote service while the store reports Connected, otherwise to the local service.
 */
package com.bitmovin.player.core.factory

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.cast.SessionCache
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.PlaylistLoader
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.source2.SourceRegistryApi
import com.bitmovin.player.core.storage.LiveSeekErrors
import com.bitmovin.player.core.store.StateStore

/**
 * Manages source lifecycle operations for the store-based player API.
 * Handles add, remove, and seek operations on playlist sources.
 *
 * Seeks are forwarded to the active PlaybackService:
 *   - Local: forwards to localPlaybackService
 *   - Remote (while connected): forwards to remotePlaybackService
 */
internal class SourceManager(
    private val store: StateStore,
    private val sourceRegistry: SourceRegistryApi,
    private val sourceProvider: SourceProvider,
    private val eventEmitter: EventEmitter2,
    private val localSourceLoader: PlaylistLoader,
    private val sourceSwitcher: SessionCache?,
    private val localPlaybackService: PlaybackService,
    private val remotePlaybackService: PlaybackService?,
) : SourceController {

    override val sources: List<Source>
        get() = sourceProvider.sources

    override fun add(source: Source) {
        // Appends: lastIndex + 1 equals the list size, e.g. 3 for a list of three sources.
        add(source, sourceProvider.sources.lastIndex + 1)
    }

    override fun remove(source: Source) {
        // indexOf matches by equality and returns -1 when the source is absent, in which case
        // nothing happens.
        val sourceIndex = sourceProvider.sources.indexOf(source)
        if (sourceIndex != INVALID_INDEX) {
            removeSourceAt(source, sourceIndex)
        }
    }

    override fun seek(source: Source, time: Double) {
        // Cast without a check: a Source that is not a PlaybackSource throws ClassCastException
        // here.
        val internalSource = source as PlaybackSource

        // Handle live seek restriction first (same for all playback modes)
        if (source.isActive && internalSource.isLive) {
            LiveSeekErrors.emitSeekError(eventEmitter)
            return
        }

        // Route to the remote service while connected, otherwise to the local one
        if (store.state.connectionState.value == ConnectionState.Connected) {
            // When no remote service was supplied, a seek made while connected is dropped without
            // any event.
            remotePlaybackService?.seekToSource(internalSource, time)
        } else {
            localPlaybackService.seekToSource(internalSource, time)
        }
    }

    override fun add(source: Source, index: Int) {
        val internalSource = source as PlaybackSource
        // Adding to an empty playlist is ignored, so this path only extends an existing playlist.
        if (sourceProvider.sources.isEmpty()) return
        // Valid insert positions run from 0 up to the size, e.g. 0..3 for three sources. Anything
        // else is ignored without an event.
        if (index !in 0..(sourceProvider.sources.lastIndex + 1)) return

        // Registry, loader and session cache are updated in this order with the same index.
        sourceRegistry.addSource(internalSource, index)
        localSourceLoader.addSource(internalSource, index)
        sourceSwitcher?.addSource(internalSource, index)
    }

    override fun remove(index: Int) {
        // Unlike add, the size itself is out of range here, because an existing element must be
        // addressed.
        if (index !in 0..sourceProvider.sources.lastIndex) return
        removeSourceAt(sourceProvider.sources[index], index)
    }

    private fun removeSourceAt(source: Source, index: Int) {
        // Removing the active source is refused with an IncorrectApiUsage warning and leaves
        // registry, loader and session cache untouched.
        if (source.isActive) {
            eventEmitter.emit(
                PlayerEvent.Warning(
                    code = PlayerWarningCode.IncorrectApiUsage,
                    message = "The current active source must not be removed.",
                ),
            )
            return
        }

        val internalSource = source as PlaybackSource
        sourceRegistry.removeSource(internalSource)
        localSourceLoader.removeSource(internalSource, index)
        sourceSwitcher?.removeSource(source)
    }

    private companion object {
        private const val INVALID_INDEX = -1
    }
}
