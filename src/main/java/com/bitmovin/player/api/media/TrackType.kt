package com.bitmovin.player.api.media

/**
 * The kind of a media track.
 */
enum class TrackType {
    Text,
}
