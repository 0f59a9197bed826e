/*
 * Keeps the video qualities of the active period in step with the store and emits added, removed
 * and changed events for each difference. A coroutine in a main scope combines the active periods,
 * the quality map and the connection state. Each emission computes the new list and diffs it
 * against the previous one. While connected or connecting, the list is treated as empty.
 */
package com.bitmovin.player.core.videoquality

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.isConnectedOrConnecting
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.source3.PeriodIdMatcher
import com.bitmovin.player.core.store.EventDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Handles video quality tracks of a media source and exposes them by dispatching [SourceEvent]s.
 *
 * @param scopeProvider [ScopeProvider] used to get coroutine scope for cancelling observers
 * @param store [EventDispatcher] to watch for playback/player state changes
 * @param eventEmitter [SessionStore] used to dispatch public [SourceEvent]s
 */
internal class QualitySession(
    scopeProvider: ScopeProvider,
    store: EventDispatcher,
    eventEmitter: SessionStore,
) : Disposable {
    private val scope = scopeProvider.createMainScope()
    /**
     * True while connected or connecting; the next emission then diffs against an empty list
     * instead of the stored one.
     */
    private var active = false
    private var videoQualities: List<VideoQuality> = emptyList()

    init {
        scope.launch {
            // The quality list is looked up by the first key that matches the active period; no
            // match yields null, which is later treated as empty.
            combine(
                store.metadataSource.activePeriodId.stateFlow(),
                store.metadataSource.periodVideoQualities.stateFlow(),
                store.playerState.connectionState.stateFlow().map { it.isConnectedOrConnecting },
            ) { activePeriodId, videoQualities, isConnectedOrConnecting ->
                val currentSourceQualities = videoQualities[
                    videoQualities.keys.firstOrNull { id ->
                        PeriodIdMatcher.matches(id, activePeriodId)
                    }
                ]

                currentSourceQualities to isConnectedOrConnecting
            }.collect { (qualities, isConnectedOrConnecting) ->
                val previousQualities = if (active) emptyList() else videoQualities
                videoQualities = qualities?.takeUnless { isConnectedOrConnecting } ?: emptyList()
                active = isConnectedOrConnecting

                if (previousQualities == videoQualities) return@collect

                // Removals are emitted before additions, and Changed comes last.
                previousQualities.minus(videoQualities).forEach {
                    eventEmitter.emit(SourceEvent.VideoQualityRemoved(it))
                }
                videoQualities.minus(previousQualities).forEach {
                    eventEmitter.emit(SourceEvent.VideoQualityAdded(it))
                }
                eventEmitter.emit(SourceEvent.VideoQualitiesChanged(previousQualities, videoQualities))
            }
        }
    }

    override fun dispose() {
        // Cancelling the scope stops the collection, so no further events follow.
        scope.cancel()
    }
}
