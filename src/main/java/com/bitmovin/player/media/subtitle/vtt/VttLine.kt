package com.bitmovin.player.media.subtitle.vtt

import kotlinx.serialization.Serializable

/**
 * The WebVTT line of a cue: automatic or a number.
 */
@Serializable
sealed class VttLine {
    @Serializable
    object Auto : VttLine()

    @Serializable
    data class LineValue(val number: Float) : VttLine()
}
