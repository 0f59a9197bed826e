/*
 * Defines the ad lifecycle events, each tied to the AdPlaybackState it concerns, so consumers can
 * handle them with an exhaustive when. Progress carries the previous and current playback time
 * plus the duration, and VolumeChanged carries the prior mute state alongside the new volume and
 * mute flag.
 */
package com.bitmovin.player.core.ad

import com.bitmovin.player.core.ads4.AdPlaybackState
import com.bitmovin.vastclient.internal.deficiency.VastError

internal sealed interface AdEvent2 {
    val ad: AdPlaybackState

    /**
     * Pairs the ad with the VAST error raised for it.
     */
    data class Error(
        override val ad: AdPlaybackState,
        val vastError: VastError,
    ) : AdEvent2

    data class Clicked(override val ad: AdPlaybackState) : AdEvent2

    data class Loaded(override val ad: AdPlaybackState) : AdEvent2

    data class Paused(override val ad: AdPlaybackState) : AdEvent2

    data class Progress(
        override val ad: AdPlaybackState,
        val lastPlaybackTime: Double?,
        val playbackTime: Double,
        val duration: Double,
    ) : AdEvent2

    data class Resumed(override val ad: AdPlaybackState) : AdEvent2

    data class Skipped(override val ad: AdPlaybackState) : AdEvent2

    /**
     * Records whether the ad was viewable when it started.
     */
    data class Started(
        override val ad: AdPlaybackState,
        val viewable: Boolean,
    ) : AdEvent2

    data class VolumeChanged(
        override val ad: AdPlaybackState,
        val previousMutedState: Boolean,
        val volume: Float,
        val muted: Boolean,
    ) : AdEvent2

    data class Quartile(
        override val ad: AdPlaybackState,
        val quartile: AdQuartile2,
    ) : AdEvent2
}
