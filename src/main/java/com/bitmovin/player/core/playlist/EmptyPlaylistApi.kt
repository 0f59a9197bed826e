/*
 * Stands in as the playlist when nothing is loaded: reads see no sources and each change only
 * emits a no-source-loaded warning that names the call.
 */
package com.bitmovin.player.core.playlist

import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.deficiency.emitNoSourceLoaded
import com.bitmovin.player.core.events.EventEmitter2

/**
 * The playlist API while no playlist is loaded: it holds no sources and warns on every change.
 */
internal class EmptyPlaylistApi(private val eventEmitter: EventEmitter2) : PlaylistApi {
    /**
     * Always empty, since no call here stores a source.
     */
    override val sources: List<Source> get() = emptyList()

    /**
     * Both add overloads give the same call name, so the warning does not tell them apart; the
     * remove pair works the same way.
     */
    override fun add(source: Source) = eventEmitter.emitNoSourceLoaded("playlist.add")

    override fun add(source: Source, index: Int) = eventEmitter.emitNoSourceLoaded("playlist.add")

    override fun remove(source: Source) = eventEmitter.emitNoSourceLoaded("playlist.remove")

    override fun remove(index: Int) = eventEmitter.emitNoSourceLoaded("playlist.remove")

    /**
     * Any seek only warns, so nothing moves.
     */
    override fun seek(source: Source, time: Double) = eventEmitter.emitNoSourceLoaded("playlist.seek")
}
