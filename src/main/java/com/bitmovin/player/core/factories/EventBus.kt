/*
 * Translates the media3 tracks of one period of a source into the source's state: the period's
 * video qualities, its audio tracks with their qualities, and its subtitle tracks (the side-loaded
 * ones are the config's, kept apart in the store).
 */
package com.bitmovin.player.core.factories

import androidx.media3.common.C
import androidx.media3.common.Tracks
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.source.isSourceOf
import com.bitmovin.player.core.source3.PeriodId
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.track.AudioTrackMapper
import com.bitmovin.player.core.track.TrackIdMapper

internal class EventBus(
    private val sourceId: String,
    private val store: EventDispatcher,
    private val audioTrackMapper: AudioTrackMapper,
    private val trackIdMapper: TrackIdMapper,
) {
    fun updateTracks(periodId: PeriodId, tracks: Tracks) {
        val groups = tracks.groups
        // Only tracks the group reports as supported become qualities, so the index of a skipped
        // track leaves a gap.
        val videoQualities = groups.filter { it.type == C.TRACK_TYPE_VIDEO }.flatMap { group ->
            (0 until group.length).filter(group::isTrackSupported).map { index ->
                val format = group.getTrackFormat(index)
                // A format without an id takes its group index as id. The label uses integer
                // division, so 1280x720 at 2,500,500 bps reads "1280x720, 2500kbps".
                VideoQuality(
                    format.id ?: index.toString(), "${format.width}x${format.height}, ${format.bitrate / 1000}kbps",
                    format.bitrate, format.averageBitrate, format.peakBitrate, format.codecs, format.frameRate,
                    format.width, format.height,
                )
            }
        }
        val sideLoaded = store.metadataSource.sideLoadedSubtitleTracks.value
        // A text group is dropped when a side-loaded track is the source of its first format, so
        // config subtitles are not listed twice. Only each group's first format is examined.
        val subtitleTracks = groups.filter { group ->
            group.type == C.TRACK_TYPE_TEXT && sideLoaded.none { it.isSourceOf(group.getTrackFormat(0)) }
        }.map { group ->
            val format = group.getTrackFormat(0)
            // Without a format id, the id comes from trackIdMapper for the group; the label then
            // falls back from label to language to this id.
            val id = format.id ?: trackIdMapper.getTrackId(group.mediaTrackGroup)
            // The default and forced flags are the matching bits of the format's selection flags.
            SubtitleTrack(
                null, format.sampleMimeType, format.label ?: format.language ?: id, id,
                format.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0, format.language,
                format.selectionFlags and C.SELECTION_FLAG_FORCED != 0, emptyList(),
            )
        }
        // Every call dispatches all three lists for this period, even when a list is empty; audio
        // is built from all groups.
        store.dispatch(SourceAction.UpdateAvailableVideoQualities(sourceId, periodId, videoQualities))
        store.dispatch(SourceAction.UpdateAvailableAudio(sourceId, periodId, audioTrackMapper.buildAudioTrackMap(groups, null)))
        store.dispatch(SourceAction.UpdateManifestSubtitleTracks(sourceId, periodId, subtitleTracks))
    }
}
