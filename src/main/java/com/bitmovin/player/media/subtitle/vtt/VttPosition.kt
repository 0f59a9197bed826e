package com.bitmovin.player.media.subtitle.vtt

import kotlinx.serialization.Serializable

/**
 * The WebVTT position of a cue: automatic or a percentage.
 */
@Serializable
sealed class VttPosition {
    @Serializable
    object Auto : VttPosition()

    @Serializable
    data class PositionValue(val number: Float) : VttPosition()
}
