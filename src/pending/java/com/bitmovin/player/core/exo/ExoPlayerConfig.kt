package com.bitmovin.player.core.exo

data class ExoPlayerConfig(
    val devicesThatRequireSurfaceWorkaround: List<String>,
    val preferSoftwareDecoding: Boolean,
    val shouldHandleAudioFocus: Boolean,
    val shouldHandleWhenAudioBecomingNoisy: Boolean,
    val enableVideoDecoderInitializationFallback: Boolean,
    val enableAudioDecoderInitializationFallback: Boolean,
    val forceReuseVideoCodecReasons: Set<ExoPlayerForceReuseReason>,
    val releasePlayerTimeout: Double?,
    val detachSurfaceTimeout: Double?,
)
