package com.bitmovin.player.api.vr

/**
 * VR settings of a source. The change interval is in seconds, the threshold in degrees.
 */
data class VrConfig(
    val vrContentType: VrContentType? = VrContentType.None,
    val isStereo: Boolean = false,
    val startPosition: Double = 0.0,
    val viewingDirectionChangeEventInterval: Double = 0.25,
    val viewingDirectionChangeThreshold: Double = 5.0,
    val viewingWindow: VrViewingWindowConfig = VrViewingWindowConfig(),
)
