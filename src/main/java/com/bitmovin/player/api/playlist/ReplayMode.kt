package com.bitmovin.player.api.playlist

/**
 * Where a replay of a playlist starts.
 */
enum class ReplayMode {
    FirstSource,
    LastSource,
}
