package com.bitmovin.player.api.offline

/**
 * Remaining license and playback durations of an offline DRM license, in seconds.
 */
data class DrmLicenseInformation(
    val licenseDuration: Long,
    val playbackDuration: Long,
)
