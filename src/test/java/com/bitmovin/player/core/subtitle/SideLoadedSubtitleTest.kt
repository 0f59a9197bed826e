package com.bitmovin.player.core.subtitle

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.injection2.MainGraph
import com.bitmovin.player.core.idleUntil
import com.bitmovin.player.core.serveFiles
import com.bitmovin.player.core.silentWav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Behind the licence check: the main player's graph plays 5 s of silence from 127.0.0.1 with a side-loaded
 * WebVTT and TTML track; each, selected by its config id, gives its change and its cue.
 */
@RunWith(RobolectricTestRunner::class)
class SideLoadedSubtitleTest {
    private val server = serveFiles(mapOf(
        "/a.wav" to silentWav(40000),
        "/en.vtt" to "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nHello\n".toByteArray(),
        "/de.ttml" to """<tt xmlns="http://www.w3.org/ns/ttml"><body><div><p begin="3s" end="4s">Hallo</p></div></body></tt>""".toByteArray(),
    ))

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a side-loaded track selected by its config id gives SubtitleTrackChanged and its cue's CueEnter and CueExit`() {
        val base = "http://127.0.0.1:${server.address.port}"
        val en = SubtitleTrack("$base/en.vtt", null, "English", "sub-en", false, "en", false, emptyList())
        val de = SubtitleTrack("$base/de.ttml", null, "Deutsch", "sub-de", false, "de", false, emptyList())
        val source = Source.create(SourceConfig("$base/a.wav", SourceType.Progressive, subtitleTracks = listOf(en, de)))
        val graph = MainGraph(RuntimeEnvironment.getApplication())
        val events = mutableListOf<Any>()
        var ready = false
        graph.eventBus.on(PlayerEvent.Ready::class) { ready = true }
        graph.recordSubtitleEvents(events)
        val session = graph.load(listOf(source)).playbackInfo
        idleUntil { ready }
        assertEquals(listOf(en, de), source.availableSubtitleTracks)

        source.setSubtitleTrack("sub-en")
        // Robolectric's AudioTrack counts all audio written as played, so playback only keeps to the clock
        // once the paused player (working once a second) has written all of it: 3 s before play.
        var turns = 0
        idleUntil { ++turns > 300 }
        session.play()
        idleUntil { events.size == 3 }

        assertEquals(listOf(SourceEvent.SubtitleTrackChanged(null, en), "enter Hello", "exit Hello"), events)

        source.setSubtitleTrack("sub-de")
        idleUntil { events.size == 6 }
        assertEquals(listOf(SourceEvent.SubtitleTrackChanged(en, de), "enter Hallo", "exit Hallo"), events.drop(3))
        session.dispose()
    }
}
