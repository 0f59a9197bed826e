package com.bitmovin.player.core.state

fun PlaybackState.isActive(): Boolean {
    return listOf(
        PlaybackState.Play,
        PlaybackState.Playing,
        PlaybackState.Stalled,
    ).contains(this)
}
