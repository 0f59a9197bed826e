/*
 * Turns the SCTE tags of this source's HLS media playlist into metadata events and ad schedule
 * entries. Each non-null time info update from the store leads to a lookup of the source's media
 * playlist in the player's current timeline. The playlist is handled only when it differs from the
 * one handled last. Its tags are shifted by the live start offset, tags not yet seen are emitted
 * as MetadataParsed events, and the schedule is rebuilt from all shifted tags. The seen tags and
 * last playlist persist until dispose cancels the collection.
 */
package com.bitmovin.player.core.metadata

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.ScteTag
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.TimelineUtils
import com.bitmovin.player.core.scte.ScteTagMapper
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.timestamp.PlaybackTimeInfo
import com.bitmovin.player.core.timeshift.TimestampUtils
import com.bitmovin.player.core.util2.AdSchedule
import com.bitmovin.player.core.util.TimeUtils

import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ScteSource(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val exoPlayer: ExoPlayerAdapter,
    private val schedule: AdSchedule,
) : MetadataSink {

    /**
     * The init collection runs in this scope, so cancelling it in dispose stops all later playlist
     * handling.
     */
    private val scope = scopeProvider.createMainScope()
    /**
     * Kept for the object's lifetime and handed to collectUnseenTags on every playlist change, so a
     * tag repeated across refreshes is not emitted again.
     */
    private val seenTags = HashSet<ScteTag>()
    private var lastPlaylist: HlsMediaPlaylist? = null

    init {
        // Updates are ignored until time info exists, and the timeline is read fresh at each
        // emission.
        store.sourceState().timeInfo().asFlow().filterNotNull().onEach {
            updatePlaylist(
                exoPlayer.currentTimeline,
                timeInfo = it
            )
        }.launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun updatePlaylist(
        timeline: Timeline,
        timeInfo: PlaybackTimeInfo,
    ) {
        val newPlaylist = TimelineUtils.getHlsManifest(timeline, sourceId)?.mediaPlaylist

        // An unchanged playlist, or null following null, skips both emitting and rescheduling.
        if (newPlaylist == lastPlaylist) return

        lastPlaylist = newPlaylist

        // A null playlist only resets lastPlaylist and leaves the existing schedule in place.
        newPlaylist?.let { playlist ->
            emitScteEvents(
                playlist,
                TimeUtils.toMicros(TimestampUtils.tryGetLiveStartTimestamp(timeInfo))
            )
        }
    }

    private fun emitScteEvents(playlist: HlsMediaPlaylist, epochStartOffsetUs: Long) {
        val shiftedTags = ScteTagsKt.shiftAllTags(playlist.scteTags, epochStartOffsetUs)
        ScteTagsKt.collectUnseenTags(shiftedTags, seenTags).forEach {
            eventEmitter.emit(SourceEvent.MetadataParsed(it, "SCTE"))
        }
        // The schedule receives every shifted tag, not only the unseen ones, so it always mirrors
        // the current playlist.
        scheduleScteTags(shiftedTags)
    }

    private fun scheduleScteTags(shiftedTags: List<ScteTag>) {
        // Clearing first removes entries for tags that have dropped out of the playlist.
        schedule.clear()
        shiftedTags.forEach { tag ->
            ScteTagMapper.toScte35MetadataEntry(tag).also {
                schedule.schedule(
                    ScteEntry(
                        metadata = it,
                        type = SCTE_ID3_ID,
                    ),
                    tag.startOffsetUs,
                )
            }
        }
    }

    companion object {

        private const val SCTE_ID3_ID = "SCTE"
    }
}
