package com.bitmovin.player.core.time

internal object TimeConverter {
    /**
     * The device's wall-clock [time] (ms) on the clock of [timeProvider].
     */
    fun convert(timeProvider: TimeProvider, time: Long): Long = time + timeProvider.currentTime - System.currentTimeMillis()
}
