package com.bitmovin.player.api.playlist

import com.bitmovin.player.api.source.Source

/**
 * The sources of a playlist, in play order.
 */
data class PlaylistConfig(
    val sources: List<Source>,
    val options: PlaylistOptions = PlaylistOptions(),
)
