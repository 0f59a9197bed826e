/*
 * Keeps one source's DVR window in the store in step with the player timeline: each timeline
 * change locates that source's window, maps it, and dispatches it. The listener registers itself
 * on construction and must be disposed to detach.
 */
package com.bitmovin.player.core.timeshift

import androidx.media3.common.Player
import androidx.media3.common.Timeline
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.findWindow
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction

internal class DvrWindowListener(
    private val sourceId: String,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val exoPlayer: ExoPlayerAdapter,
) : Disposable, Player.Listener {
    init {
        exoPlayer.addListener(this)
    }

    override fun dispose() {
        exoPlayer.removeListener(this)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        // Missing, placeholder or unmappable windows end the call without touching the store;
        // exceptions from lookup or mapping are reported as a general source error instead.
        val dvrWindow = try {
            val window = timeline
                .findWindow(sourceId)
                ?: return

            if (window.isPlaceholder) {
                return
            }

            window
                .let(DvrWindowMapper::toDvrWindow)
                ?: return
        } catch (e: Exception) {
            eventEmitter.emit(
                SourceEvent.Error(
                    code = SourceErrorCode.General,
                    message = e.message ?: "Unable to process DVR window",
                ),
            )

            return
        }

        store.dispatch(
            SourceAction.SetWindowInformation(sourceId, dvrWindow),
        )
    }
}
