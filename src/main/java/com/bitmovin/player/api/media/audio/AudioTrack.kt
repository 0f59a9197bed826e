package com.bitmovin.player.api.media.audio

import com.bitmovin.player.api.media.MediaTrackRole

/**
 * An audio track of a source.
 */
data class AudioTrack(
    val url: String?,
    val label: String?,
    val id: String,
    val isDefault: Boolean,
    val language: String?,
    val roles: List<MediaTrackRole>,
)
