package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.event.PlayerEvent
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
}

/**
 * A window without a wall-clock start has no latency that the player can measure.
 */
internal fun WindowInformation.isUnavailable(): Boolean = isRelative
