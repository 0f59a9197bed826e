package com.bitmovin.player.core.exo

import androidx.media3.exoplayer.DefaultLoadControl
import com.bitmovin.player.core.util.TimeUtils

/**
 * The player's load control, with media3's default buffer durations. The target levels are the
 * buffer it fills ahead of and keeps behind the playhead, in seconds.
 */
internal class LoadControl : DefaultLoadControl() {
    val forwardTargetLevel: Double
        get() = TimeUtils.toSeconds(DEFAULT_MAX_BUFFER_MS.toLong())

    val backwardTargetLevel: Double
        get() = TimeUtils.toSeconds(DEFAULT_BACK_BUFFER_DURATION_MS.toLong())
}
