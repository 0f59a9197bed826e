package com.bitmovin.player.api.playlist

/**
 * Playlist behaviour.
 */
data class PlaylistOptions(
    val preloadAllSources: Boolean = false,
    val replayMode: ReplayMode = ReplayMode.FirstSource,
)
