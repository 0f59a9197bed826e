package com.bitmovin.player.api.media

/**
 * Audio or video media.
 */
enum class MediaType {
    Audio,
    Video,
}
