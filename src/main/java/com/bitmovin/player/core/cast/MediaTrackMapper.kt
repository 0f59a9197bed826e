/*
 * Builds cast text tracks of subtitle subtype from each subtitle's URL, mime type, label and
 * language; for example, the third subtitle in the list gets track id 3.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.android.gms.cast.MediaTrack

internal object MediaTrackMapper {
    // Subtitle tracks become text tracks of the receiver, numbered from 1.
    fun toMediaTracks(subtitleTracks: List<SubtitleTrack>): List<MediaTrack> = subtitleTracks.mapIndexed { index, track ->
        MediaTrack.Builder(index + 1L, MediaTrack.TYPE_TEXT)
            .setContentId(track.url)
            .setContentType(track.mimeType)
            .setName(track.label)
            .setLanguage(track.language)
            .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
            .build()
    }
}
