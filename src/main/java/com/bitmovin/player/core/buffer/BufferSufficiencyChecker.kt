/*
 * Checks whether the active source's forward buffer covers a target duration, taking the buffer as
 * the lower of its audio and video levels.
 */
package com.bitmovin.player.core.buffer

import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.core.source2.SourceProvider
import kotlin.math.min

internal class BufferSufficiencyChecker(private val sourceProvider: SourceProvider) {
    fun isForwardBufferSufficient(forwardBufferTargetDurationSeconds: Double): Boolean {
        val source = sourceProvider.activeSourceOrNull ?: return false
        val forwardBufferAudioLevel = source.getBufferLevel(BufferType.ForwardDuration, MediaType.Audio).level
        val forwardBufferVideoLevel = source.getBufferLevel(BufferType.ForwardDuration, MediaType.Video).level
        val maxForwardBufferLevel = min(forwardBufferAudioLevel, forwardBufferVideoLevel)
        // Half a second of margin is required: a target of 10 with levels 12 and 10.4 tests 10 <=
        // 9.9, so the result is false.
        return forwardBufferTargetDurationSeconds <= maxForwardBufferLevel - 0.5
    }
}
