package com.bitmovin.player.api.casting

/**
 * The Google Cast media metadata type of a cast source.
 */
enum class GoogleCastMediaType {
    Generic,
    Movie,
    TvShow,
    MusicTrack,
}
