/*
 * Bundles the player setup options into one immutable value; as a data class it gets equality,
 * hashing and copy for free.
 */
package com.bitmovin.player.core.exo

import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason

/**
 * Both timeouts are nullable, so either may be left unset.
 */
data class ExoPlayerConfig(
    val devicesThatRequireSurfaceWorkaround: List<DeviceDescription>,
    val preferSoftwareDecoding: Boolean,
    val shouldHandleAudioFocus: Boolean,
    val shouldHandleWhenAudioBecomingNoisy: Boolean,
    val enableVideoDecoderInitializationFallback: Boolean,
    val enableAudioDecoderInitializationFallback: Boolean,
    val forceReuseVideoCodecReasons: Set<ForceReuseVideoCodecReason>,
    val releasePlayerTimeout: Double?,
    val detachSurfaceTimeout: Double?,
)
