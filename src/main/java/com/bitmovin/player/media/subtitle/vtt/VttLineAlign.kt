/*
 * Which edge or middle of the cue box sits on its line.
 */
package com.bitmovin.player.media.subtitle.vtt

enum class VttLineAlign {
    Start,
    Center,
    End,
}
