package com.bitmovin.player.core.factories

/**
 * Selects a source's audio track and quality, subtitle track and video quality by their ids.
 */
internal interface TrackSelector {
    fun setAudioQuality(qualityId: String)

    fun setAudioTrack(trackId: String)

    fun setSubtitleTrack(trackId: String?)

    fun setVideoQuality(qualityId: String)
}

internal fun String.isAutoQuality(): Boolean = this == "auto"
