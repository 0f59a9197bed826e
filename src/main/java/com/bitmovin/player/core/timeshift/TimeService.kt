package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.live.TargetSynchronizationConfig
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.source2.PlaybackService

/**
 * The time of the playback, in seconds: the duration of the content (-1.0 while it is unknown,
 * infinite for live), and for live the latency and the time shift within the DVR window. [attach] hands
 * over the playback service that the values are read for.
 */
internal interface TimeService : Disposable {
    val duration: Double
    val latency: Double?
    val maxTimeShift: Double
    val timeShift: Double
    val liveEdgeOffset: Double
    var targetLatency: Double?
    var catchupConfig: TargetSynchronizationConfig?
    var fallbackConfig: TargetSynchronizationConfig?

    fun attach(playbackService: PlaybackService)
}
