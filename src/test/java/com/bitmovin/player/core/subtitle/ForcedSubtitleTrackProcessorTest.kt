/*
 * Tests ForcedSubtitleTrackProcessor on source store "a". The manifest holds forced tracks in two
 * languages and a regular English track. The selected subtitle follows the audio language through
 * the forced tracks, becomes null when no forced track matches, and stays on a regular track once
 * that track is selected. Every dispatch idles the main looper so the processor can react before
 * the assertions.
 */
package com.bitmovin.player.core.subtitle

import android.os.Looper
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.source3.PeriodId
import com.bitmovin.player.core.source3.PeriodProvider
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.SourceStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForcedSubtitleTrackProcessorTest {
    private val store = SourceStore(DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow()), "a")
    /**
     * The audio and subtitle updates all use this one period id.
     */
    private val period = PeriodId.create("p", "s")

    private fun subtitle(id: String, language: String, forced: Boolean) = SubtitleTrack(null, "text/vtt", id, id, false, language, forced, emptyList())
    private fun audio(language: String) = AudioTrack(null, language, language, false, language, emptyList())

    private fun dispatch(action: SourceAction) {
        store.dispatch(action)
        // Idling lets the processor handle the new state before the next dispatch or assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `the forced track follows the audio language until a regular track is selected`() {
        // The processor is kept in no variable; it only has to exist while the actions below are
        // dispatched.
        ForcedSubtitleTrackProcessor("a", store, ScopeProvider.create())
        val forcedEn = subtitle("forced-en", "en", forced = true)
        val forcedDe = subtitle("forced-de", "de", forced = true)
        val regularEn = subtitle("en", "en", forced = false)
        // The active period is set before the tracks arrive.
        dispatch(SourceAction.SetActivePeriodId("a", PeriodProvider.MediaPeriodId("p")))
        dispatch(SourceAction.UpdateManifestSubtitleTracks("a", period, listOf(forcedEn, forcedDe, regularEn)))

        // Traced: de audio selects forced-de, fr audio finds no forced track and gives null, and
        // en audio selects forced-en.
        dispatch(SourceAction.UpdateSelectedAudio("a", period, audio("de"), null, true))
        assertEquals(forcedDe, store.metadataSource.subtitleTrack.value)
        dispatch(SourceAction.UpdateSelectedAudio("a", period, audio("fr"), null, true))
        assertEquals(null, store.metadataSource.subtitleTrack.value)
        dispatch(SourceAction.UpdateSelectedAudio("a", period, audio("en"), null, true))
        assertEquals(forcedEn, store.metadataSource.subtitleTrack.value)

        // After a regular track is selected, switching the audio to de leaves that track in place.
        dispatch(SourceAction.SetSelectedSubtitleTrack("a", regularEn))
        dispatch(SourceAction.UpdateSelectedAudio("a", period, audio("de"), null, true))
        assertEquals(regularEn, store.metadataSource.subtitleTrack.value)
    }
}
