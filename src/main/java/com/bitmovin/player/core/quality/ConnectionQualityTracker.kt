/*
 * Tracks the store's connection state on a main scope. On Disconnected it starts watching the
 * preferred audio quality, and on Connected it cancels that watch. Each preferred value is checked
 * against the active period's audio selection. When the value is auto quality, or equals a quality
 * that was auto-selected, an UpdateSelectedAudio is dispatched that keeps the track and quality
 * and sets only the auto flag. dispose cancels the scope and, with it, both coroutines.
 */
package com.bitmovin.player.core.quality

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.quality.AudioQualityComponent.autoQuality
import com.bitmovin.player.core.source3.PeriodIdMatcher
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class ConnectionQualityTracker(
    private val sourceId: String,
    private val store: EventDispatcher,
    scopeProvider: ScopeProvider,
) : Disposable {
    private val scope = scopeProvider.createMainScope()

    /**
     * Launched in scope, so cancelling the scope in dispose also stops it.
     */
    private var collectionJob: Job? = null

    init {
        scope.launch {
            store.playerState.connectionState.stateFlow().collect { state ->
                when (state) {
                    ConnectionState.Disconnected -> {
                        collectionJob = scope.launch { observeAudioQuality() }
                    }

                    ConnectionState.Connected -> collectionJob?.cancel()

                    else -> Unit
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private suspend fun observeAudioQuality() {
        store.metadataSource.preferredAudioQuality.stateFlow().collect {
            // Uses the first selectedAudio key that PeriodIdMatcher pairs with the active period.
            // If no key matches, this value is skipped.
            val currentPeriodId = store.metadataSource.selectedAudio.value.keys.firstOrNull {
                PeriodIdMatcher.matches(it, store.metadataSource.activePeriodId.value)
            } ?: return@collect

            val periodTrackSelection = store.metadataSource.selectedAudio.value[currentPeriodId] ?: return@collect
            val hasAutoSelectedAudio = (it == autoQuality)
            // True when the preference equals the current quality and that quality was chosen
            // automatically.
            val isAudioQualityAutoManaged = (it == periodTrackSelection.quality && periodTrackSelection.isQualityAutoSelected)

            // For example, a manual preference that differs from the current quality dispatches
            // nothing.
            if (!hasAutoSelectedAudio && !isAudioQualityAutoManaged) {
                return@collect
            }

            // The track and quality are sent unchanged. isQualityAutoSelected becomes true only
            // for auto quality and false in the auto-managed case.
            store.dispatch(
                SourceAction.UpdateSelectedAudio(
                    sourceId = sourceId,
                    periodId = currentPeriodId,
                    track = periodTrackSelection.track,
                    quality = periodTrackSelection.quality,
                    isQualityAutoSelected = hasAutoSelectedAudio,
                )
            )
        }
    }
}
