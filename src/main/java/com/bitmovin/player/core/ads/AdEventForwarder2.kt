/*
 * Turns ad playback callbacks into player events, emitting one event per callback. A playing flag
 * is set by onPlay and cleared on a source change, so Playing events are dropped until a Play has
 * been emitted for the current source.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.events.EventEmitter2

internal class AdEventForwarder2(private val eventEmitter: EventEmitter2) : AdPlaybackEventSender {
    private var playing = false

    override fun onSourceChanged(sourceConfig: SourceConfig) {
        // After a switch, onPlaying emits nothing until onPlay runs again.
        playing = false
    }

    override fun onTimeChanged(time: Double, duration: Double) {
        // The duration argument is not forwarded.
        eventEmitter.emit(PlayerEvent.TimeChanged(time))
    }

    override fun onPaused(time: Double) {
        eventEmitter.emit(PlayerEvent.Paused(time))
    }

    override fun onPlay(time: Double) {
        eventEmitter.emit(PlayerEvent.Play(time))
        playing = true
    }

    override fun onPlaying(time: Double) {
        if (playing) {
            eventEmitter.emit(PlayerEvent.Playing(time))
        }
    }

    override fun onStallStarted() {
        eventEmitter.emit(PlayerEvent.StallStarted())
    }

    override fun onStallEnded() {
        eventEmitter.emit(PlayerEvent.StallEnded())
    }
}
