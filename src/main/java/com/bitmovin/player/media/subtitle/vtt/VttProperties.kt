package com.bitmovin.player.media.subtitle.vtt

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * The WebVTT layout settings of a cue.
 */
@Serializable
data class VttProperties(
    val vertical: VttVertical,
    @Contextual val line: VttLine,
    val lineAlign: VttLineAlign,
    val snapToLines: Boolean,
    val size: Float,
    val align: VttAlign,
    @Contextual val position: VttPosition,
    val positionAlign: VttPositionAlign,
)
