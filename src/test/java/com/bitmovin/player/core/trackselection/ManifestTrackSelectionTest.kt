package com.bitmovin.player.core.trackselection

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.AAC_FMP4
import com.bitmovin.player.core.declareAacDecoder
import com.bitmovin.player.core.idleUntil
import com.bitmovin.player.core.injection2.MainGraph
import com.bitmovin.player.core.serveFiles
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Behind the licence check: the main player's graph plays a DASH manifest from 127.0.0.1 with two audio
 * languages and two WebVTT languages; a manifest track chosen by its listed id reaches the track selection:
 * its change event, its file's request and (for text) its cue.
 */
@RunWith(RobolectricTestRunner::class)
class ManifestTrackSelectionTest {
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * Relative BaseURLs resolve against the manifest's URL. So /a/audio.mpd requests /a/en.mp4 and
     * /b/audio.mpd requests /b/en.mp4. The text manifest also carries an en audio set, which gives
     * playback a media file to wait on.
     */
    private val files = mapOf(
        "/audio.mpd" to manifest(audio("en") + audio("fr")),
        "/text.mpd" to manifest(audio("en") + text("de") + text("es")),
        "/en.mp4" to AAC_FMP4,
        "/fr.mp4" to AAC_FMP4,
        "/de.vtt" to "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nHallo\n".toByteArray(),
        "/es.vtt" to "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nHola\n".toByteArray(),
    ) + listOf("a", "b").flatMap { dir ->
        listOf("/$dir/audio.mpd" to manifest(audio("en") + audio("fr")), "/$dir/en.mp4" to AAC_FMP4, "/$dir/fr.mp4" to AAC_FMP4)
    }
    /**
     * The assertions below read the requested paths from requests.
     */
    private val server = serveFiles(files, requests)
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * JUnit makes a new instance per test, so each test gets a fresh server, request list and
     * graph.
     */
    private val graph = MainGraph(RuntimeEnvironment.getApplication())

    @Before
    fun aacDecoder() = declareAacDecoder()

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a manifest audio track set by its listed id gives AudioTrackChanged and loads its file`() {
        val source = Source.create(SourceConfig("$base/audio.mpd", SourceType.Dash))
        val changes = mutableListOf<SourceEvent.AudioTrackChanged>()
        var ready = false
        graph.eventBus.on(PlayerEvent.Ready::class) { ready = true }
        graph.eventBus.on(SourceEvent.AudioTrackChanged::class) { changes += it }
        val session = graph.load(listOf(source)).playbackInfo
        // Loading picks the first audio language, so /en.mp4 is the request that shows loading has
        // started.
        idleUntil { ready && "/en.mp4" in requests }

        assertEquals(listOf("en", "fr"), source.availableAudioTracks.map { it.language })
        val (en, fr) = source.availableAudioTracks
        // The initial choice is reported once, as a change from null to en, and fr is not fetched
        // until it is chosen.
        assertEquals(listOf(SourceEvent.AudioTrackChanged(null, en)), changes)
        assertFalse("/fr.mp4" in requests)

        session.play()
        // The track is set by the id listed in the manifest, here the Representation id built by
        // audio("fr").
        source.setAudioTrack(fr.id)
        idleUntil { changes.size == 2 && "/fr.mp4" in requests }

        assertTrue("/fr.mp4" in requests)
        assertEquals(SourceEvent.AudioTrackChanged(en, fr), changes.last())
        session.dispose()
    }

    @Test
    fun `a manifest WebVTT track set by its listed id gives SubtitleTrackChanged, loads its file and gives its cue`() {
        val source = Source.create(SourceConfig("$base/text.mpd", SourceType.Dash))
        val events = mutableListOf<Any>()
        var ready = false
        graph.eventBus.on(PlayerEvent.Ready::class) { ready = true }
        // The expected list shows this records the SubtitleTrackChanged event and "enter"/"exit"
        // strings for each cue.
        graph.recordSubtitleEvents(events)
        val session = graph.load(listOf(source)).playbackInfo
        idleUntil { ready && "/en.mp4" in requests }

        // Only the two text sets are subtitle tracks; the en audio set is not among them.
        assertEquals(listOf("de", "es"), source.availableSubtitleTracks.map { it.language })
        val es = source.availableSubtitleTracks[1]
        // es is chosen while paused, before playback starts.
        source.setSubtitleTrack(es.id)
        // Robolectric's AudioTrack counts all audio written as played: 3 s paused before play keeps playback to the clock.
        var turns = 0
        // The predicate counts its own calls, so this wait ends on the 301st check whatever has
        // happened.
        idleUntil { ++turns > 300 }
        session.play()
        // The three events are the track change and the enter and exit of the single cue timed
        // from 1 s to 2 s.
        idleUntil { events.size == 3 }

        assertTrue("/es.vtt" in requests)
        assertEquals(listOf(SourceEvent.SubtitleTrackChanged(null, es), "enter Hola", "exit Hola"), events)
        session.dispose()
    }

    @Test
    fun `an audio track set on the second source of a playlist before it plays is the one it plays`() =
        playSecondSourceInFrench(seekToIt = false)

    @Test
    fun `an audio track set on the second source of a playlist, then a playlist seek to it, is the one it plays`() =
        playSecondSourceInFrench(seekToIt = true)

    /**
     * Loads a two-source playlist, plays the first source and sets fr on the second while it is
     * still waiting. With seekToIt set, it then seeks the playlist to 0.5 s into the second
     * source. Either way, b must end up playing fr.
     */
    private fun playSecondSourceInFrench(seekToIt: Boolean) {
        val (a, b) = listOf("a", "b").map { Source.create(SourceConfig("$base/$it/audio.mpd", SourceType.Dash)) }
        val changes = mutableListOf<SourceEvent.AudioTrackChanged>()
        var ready = false
        graph.eventBus.on(PlayerEvent.Ready::class) { ready = true }
        // The listener sits on b only, so a's own audio changes never enter changes.
        b.on(SourceEvent.AudioTrackChanged::class) { changes += it }
        val session = graph.load(listOf(a, b)).playbackInfo
        // Waiting for b's two tracks means b's manifest has been loaded, which the track ids used
        // below require.
        idleUntil { ready && b.availableAudioTracks.size == 2 }

        val (en, fr) = b.availableAudioTracks
        session.play()
        b.setAudioTrack(fr.id)
        if (seekToIt) session.getPlaylistApi().seek(b, 0.5)
        // Succeeds only once b's fr file has been requested and the last reported change for b
        // ends on fr.
        idleUntil(6000) { "/b/fr.mp4" in requests && changes.lastOrNull()?.newAudioTrack == fr }

        assertEquals(fr, b.selectedAudioTrack)
        // An en selection that the store replaces with fr before its collector runs is never reported.
        val reported = listOf(
            listOf(SourceEvent.AudioTrackChanged(null, en), SourceEvent.AudioTrackChanged(en, fr)),
            listOf(SourceEvent.AudioTrackChanged(null, fr)),
        )
        // Either sequence is accepted, because when b's en selection is reported depends on
        // timing. The message prints the actual changes if neither matches.
        assertTrue("$changes", changes in reported)
        session.dispose()
    }

    /**
     * A static 24 s presentation with one period holding the given adaptation sets.
     */
    private fun manifest(sets: String) = """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT24S" minBufferTime="PT1S">
 <Period>$sets
 </Period>
</MPD>""".toByteArray()

    /**
     * One audio language whose single Representation, id a-<lang>, is the file <lang>.mp4. Its
     * SegmentBase gives the byte ranges of the initialization segment and segment index in the
     * shared AAC file.
     */
    private fun audio(lang: String) = """
  <AdaptationSet mimeType="audio/mp4" contentType="audio" lang="$lang">
   <Representation id="a-$lang" codecs="mp4a.40.2" bandwidth="8000" audioSamplingRate="8000">
    <BaseURL>$lang.mp4</BaseURL>
    <SegmentBase indexRange="729-1056"><Initialization range="0-728"/></SegmentBase>
   </Representation>
  </AdaptationSet>"""

    /**
     * One WebVTT language served as a whole side file <lang>.vtt, with Representation id t-<lang>.
     */
    private fun text(lang: String) = """
  <AdaptationSet mimeType="text/vtt" contentType="text" lang="$lang">
   <Representation id="t-$lang" bandwidth="100"><BaseURL>$lang.vtt</BaseURL></Representation>
  </AdaptationSet>"""
}
