/*
 * The WebVTT text alignment of a cue within its box.
 */
package com.bitmovin.player.media.subtitle.vtt

enum class VttAlign {
    Start,
    Center,
    End,
}
