/*
 * Emits a PeriodChanged source event whenever playback of a DASH source moves to a different
 * manifest period. On construction it checks the source type and, for DASH only, launches a
 * coroutine on a main scope that combines the store's period flow with the non-null playback
 * source flow. Each new period is looked up in the player's current timeline and DASH manifest to
 * get its manifest period id. currentPeriod remembers the last reported period, so the next event
 * can carry it as the old one. dispose cancels the scope, which stops the collection.
 */
package com.bitmovin.player.core.factories

import androidx.media3.exoplayer.dash.manifest.DashManifest
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.data.PeriodData
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.requireWindow
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.source3.PeriodProvider.MediaPeriodId
import com.bitmovin.player.core.store.EventDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ActivePeriodProcessor(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    sourceProvider: SourceProvider,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val exoPlayer: ExoPlayerAdapter,
) : Disposable {

    private val scope = scopeProvider.createMainScope("ActivePeriodProcessor")
    private var currentPeriod: PeriodInfo? = null

    private data class PeriodInfo(val mediaPeriodId: MediaPeriodId, val id: String?)

    // Passes on only the values of the wrapped flow that are media period ids
    private class PeriodFlow(
        private val flow: Flow<*>,
    ) : Flow<MediaPeriodId> {
        override suspend fun collect(collector: FlowCollector<MediaPeriodId>) {
            class PeriodFlowCollector(
                private val collector: FlowCollector<MediaPeriodId>,
            ) : FlowCollector<Any?> {
                override suspend fun emit(value: Any?) {
                    // Values of any other type are dropped, so this flow can emit fewer values
                    // than the wrapped one.
                    if(value is MediaPeriodId) {
                        collector.emit(value = value)
                    }
                }
            }
            flow.collect(collector = PeriodFlowCollector(collector = collector))
        }
    }

    init {
        // just run this for DASH sources
        if (sourceProvider.getSource(sourceId = sourceId).config.type == SourceType.Dash) {
            scope.launch {
                observePeriodChanges()
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private suspend fun observePeriodChanges() {
        val currentPeriodFlow = PeriodFlow(flow = store.metadataSource.activePeriodId.stateFlow())
        val playbackSourceFlow = store.metadataSource.playbackSource.stateFlow().filterNotNull()

        // combine waits until both flows have emitted once, then re-emits the latest period
        // whenever either flow changes; the check below drops the repeats.
        combine(currentPeriodFlow, playbackSourceFlow) { period, _ -> period }.collect { period ->
            val isUnchanged = period == currentPeriod?.mediaPeriodId
            if (isUnchanged) { return@collect }

            val currentTimeline = exoPlayer.currentTimeline
            val window = currentTimeline.requireWindow(sourceId = sourceId)
            // A placeholder window has no manifest yet, so the period is skipped without being
            // recorded, and a later emission retries it.
            if (window.isPlaceholder) {
                return@collect
            }
            val manifest = window.manifest as? DashManifest ?: return@collect
            val periodIndex = TimelinePeriodIndex.indexOfPeriod(currentTimeline, period, sourceId) ?: return@collect
            val id = manifest.getPeriod(periodIndex).id

            eventEmitter.emit(
                SourceEvent.PeriodChanged(
                    oldPeriod = currentPeriod?.let { PeriodData(it.id) },
                    newPeriod = PeriodData(id),
                ),
            )

            // Set only after the event is sent, so oldPeriod is the previously reported period, or
            // null for the first event.
            currentPeriod = PeriodInfo(
                mediaPeriodId = period,
                id = id,
            )
        }
    }
}
