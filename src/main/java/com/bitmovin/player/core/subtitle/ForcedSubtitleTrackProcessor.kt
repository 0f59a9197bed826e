/*
 * Keeps a source's forced subtitle track in line with the selected audio language: while no
 * regular subtitle track is selected, the forced track in the audio's language is selected, or
 * none if there is no such track.
 */
package com.bitmovin.player.core.subtitle

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.availableSubtitleTracks
import com.bitmovin.player.core.store.selectedAudioQuality
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class ForcedSubtitleTrackProcessor(
    private val sourceId: String,
    private val store: EventDispatcher,
    scopeProvider: ScopeProvider,
) : Disposable {
    private val scope = scopeProvider.createMainScope("ForcedSubtitleTrackProcessor")

    init {
        scope.launch {
            combine(
                store.metadataSource.subtitleTrack.stateFlow(),
                store.metadataSource.selectedAudio.stateFlow(),
                store.metadataSource.activePeriodId.stateFlow(),
            ) { subtitleTrack, _, _ -> subtitleTrack to store.metadataSource.selectedAudioQuality() }
                .collect(LanguageSyncCollector(this@ForcedSubtitleTrackProcessor))
        }
    }

    fun updateSubtitleLanguage(language: String?, subtitleTrack: SubtitleTrack?) {
        if (subtitleTrack != null && !subtitleTrack.isForced) return
        val forcedTrack = store.metadataSource.availableSubtitleTracks()
            .firstOrNull { it.isForced && it.language == language }
        if (forcedTrack != subtitleTrack) {
            store.dispatch(SourceAction.SetSelectedSubtitleTrack(sourceId, forcedTrack))
        }
    }

    override fun dispose() {
        scope.cancel()
    }
}
