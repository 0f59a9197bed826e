/*
 * Play, Playing and Stalled count as active. Every other PlaybackState is inactive.
 */
package com.bitmovin.player.core.state

val PlaybackState.isActive: Boolean get() {
    return listOf(
        PlaybackState.Play,
        PlaybackState.Playing,
        PlaybackState.Stalled,
    ).contains(this)
}
