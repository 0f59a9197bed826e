package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.events.EventEmitter2

internal object LatencyUtils {
    /**
     * Tells that the target latency changes from the player's current target [latency] to [target]
     * (seconds; null for the media's own).
     */
    fun updateLatency(eventEmitter: EventEmitter2, latency: Double?, target: Double?) {
        eventEmitter.emit(PlayerEvent.Info("Target latency changed from $latency to $target"))
    }
}

internal object TimestampUtils {
    /**
     * Whether the latency of the [window] can be kept: only a live window has one.
     */
    fun isSupported(window: WindowInformation): Boolean = window.isLive()

    @JvmStatic
    fun getStartOffsetMs(mapping: TimestampMapping): Long = mapping.startOffsetMs

    @JvmStatic
    fun isDirectMapping(mapping: TimestampMapping): Boolean = mapping.isDirect

    /**
     * The playback time of the media [time] (seconds) of a source whose timestamps are not its playback
     * times: they run [TimestampMapping.timeOffset] seconds ahead of them.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun mapTime(mapping: TimestampMapping, time: Double, type: SourceType): Double = time - mapping.timeOffset
}

/**
 * How the media timestamps of a source relate to its playback times: they start [startOffsetMs] into
 * the window, and either are the playback times ([isDirect]) or run [timeOffset] seconds ahead of them.
 */
internal data class TimestampMapping(val startOffsetMs: Long, val isDirect: Boolean, val timeOffset: Double)

/**
 * A window without a wall-clock start has no latency that the player can measure.
 */
internal fun WindowInformation.isUnavailable(): Boolean = isRelative
