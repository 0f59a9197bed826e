/*
 * Allows a track only when the config service reports it supported, leaving the whole decision to
 * that service.
 */
package com.bitmovin.player.core.factories

import androidx.media3.common.TrackGroup
import com.bitmovin.player.core.source2.ConfigService

internal class ConfigTrackFilter(
    private val configService: ConfigService,
) : TrackFilter {
    override fun isTrackAllowed(trackGroup: TrackGroup, trackIndex: Int, formatSupport: Int): Boolean {
        return configService.isSupported(trackGroup, trackIndex, formatSupport)
    }
}
