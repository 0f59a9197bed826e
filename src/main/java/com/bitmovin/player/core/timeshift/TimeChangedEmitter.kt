/*
 * Watches playback time and emits TimeChanged whenever time has moved at least one interval from
 * the last emitted value, but only while the current playback event is Playback.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.store.StateStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Emits TimeChanged public events while playing.
 */
internal class TimeChangedEmitter(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    playerConfig: PlayerConfig,
    private val eventEmitter: EventEmitter2,
) : Disposable {
    private val scope = scopeProvider.createMainScope()
    private val interval = playerConfig.tweaksConfig.timeChangedInterval
    /**
     * Starts at 0.0, so no event fires until time is at least one interval away from zero.
     */
    private var lastTime: Double = 0.0

    init {
        scope.launch {
            store.playbackState.time.stateFlow().collect { time ->
                if (store.playbackState.playbackEvent.value == PlaybackEvent.Playback) {
                    emitTimeChangeIfNeeded(time)
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    /**
     * Distance is absolute, so moving backwards also counts; with an interval of 1.0 and lastTime
     * 2.0, times 2.5 and 1.2 are skipped and 3.0 emits.
     */
    private fun emitTimeChangeIfNeeded(time: Double) = if (abs(time - lastTime) >= interval) {
        lastTime = time
        eventEmitter.emit(PlayerEvent.TimeChanged(time))
    } else {
    }
}
