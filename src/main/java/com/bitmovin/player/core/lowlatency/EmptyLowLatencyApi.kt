/*
 * Serves the low-latency API when no source is loaded: reads return fixed values, -1.0 for
 * latencies and the defaults of a fresh LowLatencyConfig for the sync configs, and every write is
 * dropped after emitting a no-source-loaded deficiency that names the property.
 */
package com.bitmovin.player.core.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.core.deficiency.emitNoSourceLoaded
import com.bitmovin.player.core.events.EventEmitter2

/**
 * The low-latency API while no playlist is loaded: it reads the defaults and warns on every change.
 */
internal class EmptyLowLatencyApi(private val eventEmitter: EventEmitter2) : LowLatencyApi {
    /**
     * -1.0 marks that no latency is known.
     */
    override val latency: Double get() = -1.0

    override var targetLatency: Double
        get() = -1.0
        set(_) = eventEmitter.emitNoSourceLoaded("lowLatency.targetLatency")

    override var catchupConfig: LowLatencySynchronizationConfig
        get() = LowLatencyConfig().catchupConfig
        set(_) = eventEmitter.emitNoSourceLoaded("lowLatency.catchupConfig")

    override var fallbackConfig: LowLatencySynchronizationConfig
        get() = LowLatencyConfig().fallbackConfig
        set(_) = eventEmitter.emitNoSourceLoaded("lowLatency.fallbackConfig")
}
