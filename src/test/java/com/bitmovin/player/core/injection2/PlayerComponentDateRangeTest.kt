/*
 * Serves an HLS VOD playlist with one date range and a single 3 s ADTS segment from a local HTTP
 * server. It plays the playlist through the main graph and checks both the parse-time and the
 * playback-time metadata events. The latest TimeChanged time is kept in a local variable, so each
 * Metadata event can be paired with the playback position at which it fired. idleUntil drives the
 * looper until the first Metadata arrives.
 */
package com.bitmovin.player.core.injection2

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.adts
import com.bitmovin.player.core.idleUntil
import com.bitmovin.player.core.serveFiles
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Behind the licence check: a date range of an HLS playlist served from 127.0.0.1 surfaces when playback reaches it. */
@RunWith(RobolectricTestRunner::class)
class PlayerComponentDateRangeTest {
    /**
     * The range starts one second after the program date time and lasts one second, inside the one
     * 3 s segment. trimMargin strips the "|" margins so that each tag begins its line.
     */
    private val m3u8 = """#EXTM3U
        |#EXT-X-TARGETDURATION:3
        |#EXT-X-PLAYLIST-TYPE:VOD
        |#EXT-X-PROGRAM-DATE-TIME:2024-01-01T00:00:00Z
        |#EXT-X-DATERANGE:ID="a",START-DATE="2024-01-01T00:00:01Z",DURATION=1.0
        |#EXTINF:3.0,
        |a.aac
        |#EXT-X-ENDLIST
        |""".trimMargin()
    /**
     * a.aac is a relative entry in the playlist, so it resolves against the playlist's URL on this
     * same server.
     */
    private val server = serveFiles(mapOf("/a.m3u8" to m3u8.toByteArray(), "/a.aac" to adts(frames = 47)))

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a date range of a served HLS playlist gives Metadata when playback reaches it`() {
        val source = Source.create(SourceConfig("http://127.0.0.1:${server.address.port}/a.m3u8", SourceType.Hls))
        val graph = MainGraph(RuntimeEnvironment.getApplication())
        val parsed = mutableListOf<SourceEvent.MetadataParsed>()
        val metadata = mutableListOf<Pair<Double, PlayerEvent.Metadata>>()
        var time = 0.0
        // MetadataParsed is listened for on the source itself, while TimeChanged and Metadata come
        // from the graph's bus.
        source.on(SourceEvent.MetadataParsed::class) { parsed += it }
        graph.eventBus.on(PlayerEvent.TimeChanged::class) { time = it.time }
        // Each Metadata is paired with the last reported time. That time can trail the true
        // position by up to one time-update interval, which is why the check below allows up to
        // 1.5 s.
        graph.eventBus.on(PlayerEvent.Metadata::class) { metadata += time to it }
        val session = graph.load(listOf(source)).playbackInfo
        session.play()
        idleUntil(1000) { metadata.isNotEmpty() }
        // Comparing with listOf("a") also fails if MetadataParsed came more than once or carried
        // another id.
        assertEquals(listOf("a"), parsed.map { (it.metadata.entries.single() as DateRangeMetadata).id })
        // the range starts 1 s into the playlist: the event comes once playback has got there
        val (at, event) = metadata.single()
        assertEquals("DATERANGE" to "a", event.type to (event.metadata.entries.single() as DateRangeMetadata).id)
        // For example, an event recorded while the last TimeChanged said 1.2 passes; one recorded
        // at 0.9 would mean it fired before the range began.
        assertTrue("Metadata at $at s", at in 1.0..1.5)
        session.dispose()
    }
}
