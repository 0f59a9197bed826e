/*
 * Checks that store actions about tracks and qualities come out of the manager classes as
 * SourceEvents in a fixed order. Each test subscribes one list to chosen event types and builds
 * the managers for source "a"; they work from creation on and are not kept. It then dispatches the
 * actions one by one with an idle after each, so events come out in dispatch order, and compares
 * the whole list.
 */
package com.bitmovin.player.core.track

import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.quality.AudioQualityComponent
import com.bitmovin.player.core.quality.ConnectionQualityTracker
import com.bitmovin.player.core.source3.PeriodId
import com.bitmovin.player.core.source3.PeriodProvider
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.SourceStore
import com.bitmovin.player.core.subtitle.SubtitleTrackManager
import com.bitmovin.player.core.subtitle.SubtitleTrackSync
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.videoquality.QualitySession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackSelectionEventsTest {
    private val scopeProvider = ScopeProvider.create()
    /**
     * One store for source "a", read and written by every component in both tests.
     */
    private val sourceStore = SourceStore(DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow()), "a")
    private val emitter = SourceEventRelay(Handler(Looper.getMainLooper()))
    private val events = mutableListOf<SourceEvent>()

    /**
     * The given id fills both the third and the fourth argument, and forced fills the seventh.
     */
    private fun subtitle(id: String, forced: Boolean = false) = SubtitleTrack(null, "text/vtt", id, id, false, "en", forced, emptyList())

    @Test
    fun `the store's track lists and selections come out as added, changed and quality events`() {
        // One list for all seven types keeps their order relative to each other visible.
        listOf(
            SourceEvent.SubtitleTrackAdded::class, SourceEvent.SubtitleTracksChanged::class, SourceEvent.SubtitleTrackChanged::class,
            SourceEvent.AudioTrackAdded::class, SourceEvent.AudioQualityAdded::class, SourceEvent.AudioTrackChanged::class,
            SourceEvent.AudioQualityChanged::class,
        ).forEach { type -> emitter.on(type) { events += it } }
        // A real track selector for SubtitleTrackSync to work with.
        val trackSelector = CodecPriorityTrackSelector(RuntimeEnvironment.getApplication(), AdaptiveTrackSelection.Factory(), PlayerConfig())
        SubtitleTrackManager(scopeProvider, sourceStore, emitter)
        SubtitleTrackSync(sourceStore, emitter, trackSelector, scopeProvider)
        AudioTrackManager(scopeProvider, sourceStore, emitter)
        AudioTrackManager2(scopeProvider, sourceStore, emitter)
        // Manifest subtitles and audio are given for this period; the first action makes
        // MediaPeriodId "p" active.
        val period = PeriodId.create("p", "s")
        val side = subtitle("side")
        val manifest = subtitle("manifest")
        val audio = AudioTrack(null, "English", "audio-en", true, "en", emptyList())
        val quality = AudioQuality("128k", "128 kbps", 128_000, 128_000, 128_000, "mp4a.40.2")

        // Side-loaded tracks come before manifest ones in the changed list, and the forced
        // manifest track appears in no event.
        listOf(
            SourceAction.SetActivePeriodId("a", PeriodProvider.MediaPeriodId("p")),
            SourceAction.SetSideLoadedSubtitleTracks("a", listOf(side)),
            SourceAction.UpdateManifestSubtitleTracks("a", period, listOf(manifest, subtitle("forced", forced = true))),
            SourceAction.SetSelectedSubtitleTrack("a", manifest),
            SourceAction.UpdateAvailableAudio("a", period, mapOf(audio to listOf(quality))),
            SourceAction.UpdateSelectedAudio("a", period, audio, null, true),
        ).forEach {
            sourceStore.dispatch(it)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Selecting the audio with a null quality and true gives AudioQualityChanged to the auto
        // quality.
        assertEquals(
            listOf(
                SourceEvent.SubtitleTrackAdded(side),
                SourceEvent.SubtitleTracksChanged(emptyList(), listOf(side)),
                SourceEvent.SubtitleTrackAdded(manifest),
                SourceEvent.SubtitleTracksChanged(listOf(side), listOf(side, manifest)),
                SourceEvent.SubtitleTrackChanged(null, manifest),
                SourceEvent.AudioTrackAdded(audio),
                SourceEvent.AudioQualityAdded(quality),
                SourceEvent.AudioTrackChanged(null, audio),
                SourceEvent.AudioQualityChanged(null, AudioQualityComponent.autoQuality),
            ),
            events,
        )
    }

    @Test
    fun `the store's video qualities come out as a list, and an audio quality goes from a manual choice back to auto`() {
        listOf(
            SourceEvent.VideoQualityAdded::class, SourceEvent.VideoQualitiesChanged::class, SourceEvent.AudioQualityChanged::class,
        ).forEach { type -> emitter.on(type) { events += it } }
        // These three are the only components here, and only the three listed event types are
        // recorded, so audio track events do not show up.
        QualitySession(scopeProvider, sourceStore, emitter)
        AudioTrackManager2(scopeProvider, sourceStore, emitter)
        ConnectionQualityTracker("a", sourceStore, scopeProvider)
        val period = PeriodId.create("p", "s")
        val hd = VideoQuality("hd", "1280x720", 3_000_000, 0, 0, "avc1", 25f, 1280, 720)
        val sd = VideoQuality("sd", "640x360", 800_000, 0, 0, "avc1", 25f, 640, 360)
        val audio = AudioTrack(null, "English", "audio-en", true, "en", emptyList())
        val quality = AudioQuality("128k", "128 kbps", 128_000, 128_000, 128_000, "mp4a.40.2")

        // This time the active period is given as a SourceUid.
        listOf(
            SourceAction.SetActivePeriodId("a", PeriodProvider.SourceUid("s")),
            SourceAction.UpdateAvailableVideoQualities("a", period, listOf(hd, sd)),
            SourceAction.UpdateSelectedAudio("a", period, audio, quality, false),
            SourceAction.SetPreferredAudioQuality("a", AudioQualityComponent.autoQuality),
        ).forEach {
            sourceStore.dispatch(it)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Each video quality is added in list order before one VideoQualitiesChanged. The
        // selection with a quality and false, the manual choice of the test name, fires from null,
        // and the preferred auto quality then replaces it.
        assertEquals(
            listOf(
                SourceEvent.VideoQualityAdded(hd),
                SourceEvent.VideoQualityAdded(sd),
                SourceEvent.VideoQualitiesChanged(emptyList(), listOf(hd, sd)),
                SourceEvent.AudioQualityChanged(null, quality),
                SourceEvent.AudioQualityChanged(quality, AudioQualityComponent.autoQuality),
            ),
            events,
        )
    }
}
