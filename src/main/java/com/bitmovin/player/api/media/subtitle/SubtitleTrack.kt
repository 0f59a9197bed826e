package com.bitmovin.player.api.media.subtitle

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.TrackType

/**
 * A subtitle track of a source, from the manifest or added as a side-loaded file at [url].
 */
data class SubtitleTrack(
    val url: String?,
    val mimeType: String?,
    val label: String?,
    val id: String,
    val isDefault: Boolean,
    val language: String?,
    val isForced: Boolean,
    val roles: List<MediaTrackRole>,
) {
    val type: TrackType get() = TrackType.Text
}
