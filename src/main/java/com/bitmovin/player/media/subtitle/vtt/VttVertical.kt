/*
 * The WebVTT writing direction of a cue; Unset means horizontal text.
 */
package com.bitmovin.player.media.subtitle.vtt

enum class VttVertical {
    Unset,
    LeftToRight,
    RightToLeft,
}
