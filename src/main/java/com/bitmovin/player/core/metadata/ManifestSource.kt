/*
 * Watches the store's playback source and, each time the timeline window for this source yields a
 * DASH manifest unlike the last one handled, turns the manifest's period event streams into
 * Metadata events and ad-schedule entries. Each non-null source value drives emitMetadataEvents.
 * That method emits MetadataParsed only for entries that were not in the previous manifest, then
 * replaces the remembered set and rebuilds the schedule from scratch. dispose stops the collection
 * and forgets the emitted entries.
 */
package com.bitmovin.player.core.metadata

import androidx.media3.exoplayer.dash.manifest.DashManifest
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.findWindow
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.timeshift.WindowInformation
import com.bitmovin.player.core.util2.AdSchedule
import com.bitmovin.player.core.util.TimeUtils
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ManifestSource(
    scopeProvider: ScopeProvider,
    private val sourceId: String,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val exoPlayer: ExoPlayerAdapter,
    private val schedule: AdSchedule,
) : Disposable {

    private val scope = scopeProvider.createMainScope()

    /**
     * Metadata built from the last processed manifest, kept so that entries which survive a
     * manifest refresh are not emitted twice.
     */
    private var emittedMetadata = emptySet<Metadata>()

    /**
     * Last processed manifest, compared by equality so that an unchanged manifest skips all work.
     */
    private var manifest: DashManifest? = null

    init {
        store.metadataSource.playbackSource.stateFlow()
            .filterNotNull()
            .onEach { source ->
                val window = exoPlayer.currentTimeline.findWindow(sourceId)
                // Only handle manifests that differ from the last processed one
                val newManifest = window?.let { ManifestUtils.getManifest(it) }
                    ?.takeIf { manifest != it }
                    ?: return@onEach
                // Stored before emitting, so the comparison on the next flow value sees this
                // manifest.
                manifest = newManifest
                emitMetadataEvents(newManifest, source)
            }
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
        emittedMetadata = emptySet()
    }

    private fun emitMetadataEvents(newManifest: DashManifest, source: WindowInformation) {
        val metadata = mutableSetOf<Metadata>()
        ManifestUtils.getPeriods(newManifest).forEach { period ->
            period.eventStreams.forEach { stream ->
                stream.presentationTimesUs.zip(stream.events).forEach { (timestamp, event) ->
                    var absoluteTime = TimeUtils.microsToMillis(timestamp) + period.startMs
                    // For live sources the manifest's availability start is added, turning the
                    // period-relative time into an absolute time.
                    if (source.isLive()) {
                        absoluteTime += newManifest.availabilityStartTimeMs
                    }

                    val meta = Metadata(listOf(ManifestUtils.toEventMessage(event)), TimeUtils.toSeconds(absoluteTime))
                    metadata.add(meta)
                    // Every entry is collected for the schedule, but only entries new since the
                    // previous manifest raise MetadataParsed.
                    if (meta !in emittedMetadata) {
                        eventEmitter.emit(SourceEvent.MetadataParsed(meta, "EMSG"))
                    }
                }
            }
        }

        // The set is replaced rather than merged, so an entry that disappears from the manifest
        // and later returns is emitted again.
        emittedMetadata = metadata
        refreshSchedule(metadata.toList())
    }

    private fun refreshSchedule(metadata: List<Metadata>) {
        // The schedule is cleared first so it mirrors only the latest manifest; entries whose
        // first event message has no duration are added with zero duration.
        schedule.clear()
        metadata.forEach { entry ->
            val duration = ManifestUtils.getEventMessages(entry).firstOrNull()?.durationMs
            schedule.schedule(
                ScteEntry(entry, "EMSG"),
                TimeUtils.toMicros(entry.startTime),
                duration?.let(TimeUtils::toMicros) ?: 0L,
            )
        }
    }
}
