/*
 * Turns cue updates from the player adapter into CueEnter and CueExit events, keeping the cues
 * currently shown in activeCues. Each update exits every active cue, then enters all new ones
 * stamped with the current playhead. After dispose the listener is removed and any further updates
 * are ignored.
 */
package com.bitmovin.player.core.subtitle

import androidx.media3.common.text.CueGroup
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import androidx.media3.common.Player
import com.bitmovin.player.core.store.StateStore
import androidx.media3.common.text.Cue as ExoCue

internal class CueTracker(
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val exoPlayer: ExoPlayerAdapter
) : SubtitleTrackDefaults, SubtitleTrackController {

    private val activeCues = mutableListOf<Cue>()
    private var disposed = false
    private val cueListener = object : Player.Listener {
        override fun onCues(cueGroup: CueGroup) { applyCues(cueGroup.cues) }
    }

    init { exoPlayer.addListener(cueListener) }

    private fun clearActiveCues() {
        // Each cueExit removes the first element, so the loop ends once every active cue has sent
        // its exit event.
        while (activeCues.count() > 0) cueExit(activeCues[0])
    }

    override fun cueEnter(cue: Cue) {
        activeCues.add(cue)
        eventEmitter.emit(PlayerEvent.CueEnter(cue))
    }

    override fun cueExit(cue: Cue) {
        activeCues.remove(cue)
        eventEmitter.emit(PlayerEvent.CueExit(cue))
    }

    override fun dispose() {
        exoPlayer.removeListener(cueListener)
        disposed = true
    }

    private fun applyCues(cues: List<ExoCue>?) {
        if (disposed) return
        clearActiveCues()
        // A null list still clears the earlier cues first, leaving nothing active.
        if (cues == null) return
        val currentTime = store.playbackState.time.value.toDouble()
        cues.forEach { exoCue ->
            cueEnter(exoCue.toPlayerCue(currentTime))
        }
    }
}
