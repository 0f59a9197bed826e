/*
 * Passes a source's preferred audio track and quality on to the track selector: each new
 * preference invalidates the current track selection, so the selector chooses again.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

internal class PreferredAudioProcessor(
    private val store: EventDispatcher,
    private val trackSelector: CodecPriorityTrackSelector,
    scopeProvider: ScopeProvider,
) : Disposable {
    private val scope = scopeProvider.createMainScope("PreferredAudioProcessor")

    init {
        scope.launch {
            combine(
                store.metadataSource.preferredAudioTrack.stateFlow(),
                store.metadataSource.preferredAudioQuality.stateFlow(),
            ) { track, quality -> track to quality }
                .drop(1)
                .collect { trackSelector.invalidateTracks() }
        }
    }

    override fun dispose() {
        scope.cancel()
    }
}
