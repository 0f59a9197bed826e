/*
 * Drives main content playback around ads through the shared state store and applies a scheduled
 * ad's content-duration replacement through applyReplaceContent. Pause and play go through store
 * extensions that also receive the event emitter. Resume is ignored once the content has finished.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.ads5.applyReplaceContent
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.pause
import com.bitmovin.player.core.store.play
import com.bitmovin.player.core.timeshift.TimeService

internal class DefaultAdPlaybackControl(
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
) : AdPlaybackControl {
    override fun pause() {
        store.pause(eventEmitter, false)
    }

    override fun resume() {
        // Returns early when playback is Finished, so ending an ad never calls play on finished
        // content.
        if (store.playbackState.state.value == PlaybackState.Finished) return

        store.play(eventEmitter)
    }

    override fun applyScheduledAd(scheduledAdItem: AdPlayer) {
        applyReplaceContent(
            scheduledAdItem = scheduledAdItem,
            store = store,
            timeService = timeService,
            playbackService = playbackService,
        ) {
            // This info event is emitted from the lambda passed to applyReplaceContent, so whether
            // and when it fires depends on that function.
            eventEmitter.emit(PlayerEvent.Info("Applied ad content duration replacement."))
        }
    }
}
