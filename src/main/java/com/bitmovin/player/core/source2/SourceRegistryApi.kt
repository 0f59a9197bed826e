package com.bitmovin.player.core.source2

import com.bitmovin.player.core.injection2.PlaylistSourceProvider

/**
 * The registry of the playlist's sources: each added source gets its [SourceBundle].
 */
internal interface SourceRegistryApi : SourceProvider {
    fun initialize(playbackSessionComponent: PlaylistSourceProvider)

    fun addSource(source: PlaybackSource, index: Int)

    fun removeSource(source: PlaybackSource)

    fun dispose()
}
