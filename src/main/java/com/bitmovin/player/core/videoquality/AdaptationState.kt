/*
 * Estimates the current video frame rate from renderer callback times within the last 1000 time
 * units. Each callback records a timestamp under a lock, and reads copy the recent window under
 * the same lock before averaging outside it.
 */
package com.bitmovin.player.core.videoquality

import com.bitmovin.player.core.exo.PlayerEvents
import com.bitmovin.player.core.time.TimeProvider
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class AdaptationState(
    private val rendererReportProcessor: PlayerEvents,
    private val timeProvider: TimeProvider,
) : FrameRateProvider {
    private val frameTimestamps = mutableListOf<Long>()
    private val lock = ReentrantLock()

    init {
        rendererReportProcessor.addCallback { recordFrameTime() }
    }

    private fun recordFrameTime() {
        lock.withLock {
            val currentTime = timeProvider.getCurrentTime()
            frameTimestamps.removeOld { it < currentTime - 1000 }
            frameTimestamps.add(currentTime)
        }
    }

    private fun computeFrameRate(): Float {
        val cutoffTime = timeProvider.getCurrentTime() - 1000
        val frameTimeList = lock.withLock {
            // indexOfLast gives -1 when no entry is older than the cutoff, so the whole list is
            // used.
            val index = frameTimestamps.indexOfLast { it < cutoffTime }
            return@withLock frameTimestamps.subList(index + 1, frameTimestamps.size).toList()
        }
        val size = frameTimeList.size
        return when {
            // With fewer than two frames there is no interval, so the count itself (0 or 1) is
            // returned; otherwise, for example, an average interval of 40 gives 1 / 40 * 1000 =
            // 25.
            size < 2 -> size.toFloat()
            else -> (1 / frameTimeList.averageInterval() * 1000).toFloat()
        }
    }

    override val currentVideoFrameRate: Float
        get() = computeFrameRate()

    override fun dispose() {
        rendererReportProcessor.addCallback(null)
    }
}
