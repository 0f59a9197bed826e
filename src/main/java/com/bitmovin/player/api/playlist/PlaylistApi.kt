package com.bitmovin.player.api.playlist

import com.bitmovin.player.api.source.Source

/**
 * Changes the loaded playlist and seeks within it; times in seconds.
 */
interface PlaylistApi {
    val sources: List<Source>

    fun add(source: Source)

    fun add(source: Source, index: Int)

    fun remove(source: Source)

    fun remove(index: Int)

    fun seek(source: Source, time: Double)
}
