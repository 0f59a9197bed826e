package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.source.SourceConfig

interface AdPlaybackObserver {
    /**
     * Called on playback started
     */
    fun onStart() {}

    /**
     * Called on resume from a paused state
     */
    fun onResume() {}

    /**
     * Called when the ad playback reached its end
     */
    fun onComplete() {}

    /**
     * Called when the ad playback finished
     */
    fun onFinish() {}

    /**
     * Called on ad error
     */
    fun onError() {}

    /**
     * Called on user click onto the active ad surface
     */
    fun onClick() {}

    /**
     * Called when the playback head passed the given quartile
     */
    fun onQuartile(quartile: AdQuartile) {}

    /**
     * Called with a time range from [startTime] to [endTime]
     */
    fun onTimeRange(startTime: Double, endTime: Double) = Unit

    /**
     * Called with the ad duration
     */
    fun onDuration(duration: Double) = Unit

    /**
     * Called with the current playback position
     */
    fun onProgress(position: Double) = Unit

    /**
     * Called when the volume is changed on the user side.
     */
    fun onVolumeChanged(volume: Double) = Unit

    /**
     * Called when the playback started
     */
    fun onBegin() {}

    /**
     * Called with the source config of the ad
     */
    fun onSourceLoaded(sourceConfig: SourceConfig) = Unit
}
