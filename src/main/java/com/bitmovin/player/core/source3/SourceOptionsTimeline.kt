/*
 * Wraps a timeline so that every window it returns has the source options' start offset applied,
 * while all other timeline queries pass through unchanged.
 */
package com.bitmovin.player.core.source3

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.ForwardingTimeline
import com.bitmovin.player.api.source.SourceOptions

internal class SourceOptionsTimeline(timeline: Timeline, private val sourceOptions: SourceOptions) : ForwardingTimeline(timeline) {
    override fun getWindow(windowIndex: Int, window: Window, defaultPositionProjectionUs: Long): Window {
        return super.getWindow(windowIndex, window, defaultPositionProjectionUs).apply {
            StartOffsetApplier.applyStartOffset(windowIndex, this, sourceOptions)
        }
    }
}
