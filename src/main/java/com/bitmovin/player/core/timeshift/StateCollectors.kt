package com.bitmovin.player.core.timeshift

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

/**
 * Follows the active source: the latency of each new one is kept by a collector of its own, which
 * replaces the previous source's.
 */
internal class InitialStateCollector(
    private val timeService: DefaultTimeService,
    private val scope: CoroutineScope,
) : FlowCollector<String?> {
    private var sourceJob: Job? = null

    override suspend fun emit(value: String?) {
        sourceJob?.cancel()
        sourceJob = value?.let { timeService.startSourceCollector(scope, it) }
    }
}

/**
 * Brings the latency back to its target at each playback time.
 */
internal class StateSyncCollector(private val timeService: DefaultTimeService) : FlowCollector<Double> {
    override suspend fun emit(value: Double) {
        timeService.synchronizeTargetLatency()
    }
}
