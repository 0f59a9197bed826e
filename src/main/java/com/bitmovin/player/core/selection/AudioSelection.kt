/*
 * Immutable value holding a chosen audio track, its optional quality, and whether quality is
 * automatic.
 */
package com.bitmovin.player.core.selection

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality

internal data class AudioSelection(
    val track: AudioTrack,
    val quality: AudioQuality?,
    val isQualityAutoSelected: Boolean,
)
