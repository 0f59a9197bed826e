/*
 * Turns the formats of an audio track group into audio qualities: one per format that the device
 * can play, as the GroupQualityProvider tells.
 */
package com.bitmovin.player.core.quality

import androidx.media3.common.TrackGroup
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.core.track.GroupQualityProvider

internal class AudioQualityProvider {
    fun getQualities(trackGroup: TrackGroup, supported: GroupQualityProvider): List<AudioQuality> =
        (0 until trackGroup.length).filter(supported::isSupported).map { index ->
            val format = trackGroup.getFormat(index)
            AudioQuality(format.id ?: index.toString(), "${format.bitrate / 1000}kbps", format.bitrate, format.averageBitrate, format.peakBitrate, format.codecs)
        }
}
