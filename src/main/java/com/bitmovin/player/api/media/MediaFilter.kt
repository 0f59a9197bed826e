package com.bitmovin.player.api.media

/**
 * How strictly tracks are filtered out by their role.
 */
enum class MediaFilter {
    Strict,
    Loose,
    None,
}
