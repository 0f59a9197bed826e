/*
 * Follows the metadata playback source and emits a source duration-changed event when the duration
 * moves away from a known value. Each update becomes a SourceDuration holding seconds and a live
 * flag, and repeated values are ignored. Collection runs in a scope the tracker owns, and dispose
 * cancels that scope.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.store.SourceStore
import com.bitmovin.player.core.util.toSeconds
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class SourceDurationTracker(
    scopeProvider: ScopeProvider,
    sourceStore: SourceStore,
    private val eventEmitter: EventEmitter2,
) : Disposable {

    private val scope = scopeProvider.createMainScope()

    // -1.0 marks a duration that is not known yet
    private var lastDuration: SourceDuration = SourceDuration(-1.0, false)

    init {
        scope.launch {
            sourceStore.metadataSource.playbackSource.stateFlow()
                .collect { source -> updateDuration(source) }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun updateDuration(source: WindowInformation?) {
        val duration = SourceDuration(
            duration = source?.duration?.toSeconds() ?: -1.0,
            isInfinite = source?.isLive() ?: false,
        )
        // Identical durations return early, so repeated emissions of the same window information
        // emit nothing.
        if (lastDuration == duration) return
        val oldDuration = lastDuration
        lastDuration = duration

        // An unknown previous duration or a live new one emits nothing. For example, -1.0 to 120
        // is only stored, 120 to 150 emits 120 to 150, a live source becoming 90 emits Infinity to
        // 90, and 120 to a null source emits 120 to -1.0.
        if (oldDuration.duration != -1.0 && !duration.isInfinite) {
            eventEmitter.emit(
                SourceEvent.DurationChanged(
                    from = if (oldDuration.isInfinite) Double.POSITIVE_INFINITY else oldDuration.duration,
                    to = duration.duration,
                ),
            )
        }
    }
}
