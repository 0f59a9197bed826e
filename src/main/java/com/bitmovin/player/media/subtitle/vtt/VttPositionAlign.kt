/*
 * Which part of the cue box its position refers to; Auto leaves it to the alignment.
 */
package com.bitmovin.player.media.subtitle.vtt

enum class VttPositionAlign {
    Auto,
    LineLeft,
    Center,
    LineRight,
}
