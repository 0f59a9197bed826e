/*
 * Watches the current source and reacts each time its HLS media playlist changes by parsing the
 * playlist's date ranges. Parse failures become a source warning. On success, entries are filtered
 * for the playback position, those with unseen IDs are emitted once as MetadataParsed events, and
 * all filtered entries are rescheduled on the ad schedule. The collector runs on a main scope made
 * at construction, and dispose cancels it and forgets the seen IDs.
 */
package com.bitmovin.player.core.transform

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.getHlsManifest
import com.bitmovin.player.core.metadata.ScteEntry
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.storage.TrackMetadata
import com.bitmovin.player.core.util2.AdSchedule
import com.bitmovin.player.core.util.toMicros
import com.bitmovin.player.core.util.toSeconds
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class DateRangeMetadataController(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    store: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val exoPlayer: ExoPlayerAdapter,
    private val schedule: AdSchedule,
    private val metadataParser: DateRangeMetadataParser,
    private val deficiencyService: TrackMetadata
) : DateRangeMetadataTranslator {
    /**
     * Created during construction, so collection in init starts as soon as the controller exists;
     * cancelled in dispose.
     */
    private val scope = scopeProvider.createMainScope()

    /**
     * Compared on each emission with the manifest's playlist so an unchanged playlist is not
     * parsed again.
     */
    private var currentPlaylist: HlsMediaPlaylist? = null
    /**
     * IDs already emitted as events; it only grows until dispose, so an entry is announced at most
     * once even if it leaves and returns in later playlists.
     */
    private val handledIds = mutableSetOf<String>()

    init {
        store.metadataSource.playbackSource.stateFlow()
            .filterNotNull()
            .onEach { playbackSource ->
                val hlsManifest = exoPlayer.currentTimeline.getHlsManifest(sourceId) ?: return@onEach
                if (currentPlaylist == hlsManifest.mediaPlaylist) {
                    // The playlist has not changed since the last emission.
                    return@onEach
                }
                currentPlaylist = hlsManifest.mediaPlaylist
                // The position is passed in seconds of wall-clock time, the same unit the tag parser
                // uses for start dates.
                processPlaylist(
                    hlsManifest.mediaPlaylist,
                    (playbackSource.mediaStartTimeMs + exoPlayer.currentPosition).toSeconds(),
                    playbackSource.mediaStartTimeMs,
                )
            }.launchIn(scope)
    }

    /**
     * Keeps entries whose ID is not yet recorded; two entries sharing a new ID in one list both
     * pass.
     */
    private fun filterNewMetadata(list: List<DateRangeMetadata>) = list.filter { !handledIds.contains(it.id) }

    private fun addHandledIds(list: List<String>) {
        handledIds.addAll(list)
    }

    private fun processPlaylist(playlist: HlsMediaPlaylist, currentPositionInSeconds: Double, windowStartMs: Long) {
        when (val result = metadataParser.parse(playlist)) {
            is PlaylistParseResult.PlaylistParseError -> {
                deficiencyService.addWarning(SourceWarningCode.MetadataParsingFailed, result.message)
            }
            is PlaylistParseResult.PlaylistParseSuccess -> {
                // First, we filter the metadata entries for the current position.
                val filteredMetadataList = DateRangeFilter.filter(
                    result.metadata, currentPositionInSeconds
                )

                // Then, we filter the new metadata entries that haven't been handled yet, and
                // add the IDs of the newly parsed metadata entries to the set of handled IDs.
                val newMetadataList = filterNewMetadata(filteredMetadataList)
                // IDs are recorded before the events go out, so later playlist passes skip these
                // entries.
                addHandledIds(newMetadataList.map { it.id })

                // Only new metadata entries will be emitted as events,
                // even if the playlist contains old metadata entries.
                newMetadataList.forEach { metadataParsed ->
                    val targetUrl = "DATERANGE"
                    // Each entry gets its own Metadata wrapper, timed at the entry's start date.
                    eventEmitter.emit(
                        SourceEvent.MetadataParsed(
                            Metadata(
                                listOf(metadataParsed),
                                metadataParsed.startDate
                            ),
                            targetUrl
                        )
                    )
                }

                // Clear all scheduled events and reschedule the filtered metadata.
                schedule.clear()
                // Unlike the events, scheduling uses every filtered entry, old or new, because the
                // schedule was just cleared.
                filteredMetadataList.forEach { metadataParsed ->
                    val adData = ScteEntry(
                        metadata = Metadata(
                            listOf(metadataParsed),
                            metadataParsed.startDate
                        ),
                        type = "DATERANGE"
                    )

                    // Times go to microseconds, and an entry with no duration is scheduled with
                    // length 0. The schedule runs on the player's time (the position in the window),
                    // so the start is the wall-clock start date less the window's start.
                    schedule.schedule(
                        data = adData,
                        startTimeUs = metadataParsed.startDate.toMicros() - windowStartMs * 1000,
                        durationUs = metadataParsed.duration?.toMicros() ?: 0L
                    )
                }
            }
        }
    }

    /**
     * currentPlaylist is not reset, only the collector and the seen IDs.
     */
    override fun dispose() {
        scope.cancel()
        handledIds.clear()
    }
}
