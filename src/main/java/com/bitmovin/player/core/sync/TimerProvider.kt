package com.bitmovin.player.core.sync

import java.util.Timer

/**
 * This class provides a wrapper to construct timers.
 */
internal class TimerProvider(private val provideTimer: () -> Timer = { Timer() }) {
    fun createTimer() = provideTimer()
}
