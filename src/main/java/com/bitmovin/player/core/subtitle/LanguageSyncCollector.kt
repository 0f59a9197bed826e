/*
 * Forwards each emitted pair of selected subtitle track and audio selection to AudioLanguageSync.
 * It passes the audio track's language, or null when there is no selection, track or language,
 * together with the subtitle track.
 */
package com.bitmovin.player.core.subtitle

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.selection.AudioSelection
import kotlinx.coroutines.flow.FlowCollector

internal class LanguageSyncCollector(
    private val audioLanguageSync: ForcedSubtitleTrackProcessor
) : FlowCollector<Pair<SubtitleTrack?, AudioSelection?>> {

    override suspend fun emit(value: Pair<SubtitleTrack?, AudioSelection?>) {
        handleTrackPair(value)
    }

    private fun handleTrackPair(value: Pair<SubtitleTrack?, AudioSelection?>) {
        val subtitleTrack = value.first
        val audioTrack = value.second
        val language = audioTrack?.track?.language
        audioLanguageSync.updateSubtitleLanguage(language, subtitleTrack)
    }
}
