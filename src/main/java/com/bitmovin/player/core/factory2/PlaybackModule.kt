/*
 * Attaches a playback service to the time service and hands the same object back under the
 * PlaybackService type.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.source2.PlaybackServiceBase
import com.bitmovin.player.core.timeshift.TimeService

internal abstract class PlaybackModule {
    companion object {
        fun attachPlaybackService(playbackService: PlaybackServiceBase, timeService: TimeService): PlaybackService {
            // Attachment happens before the return, so every caller gets a service the time
            // service already holds.
            timeService.attach(playbackService)
            return playbackService
        }
    }
}
