package com.bitmovin.player.core.trackselection

import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import androidx.media3.common.MimeTypes
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.SourceEvent.AudioQualityChanged
import com.bitmovin.player.api.event.SourceEvent.VideoQualityChanged
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.media.video.quality.VideoAdaptationData
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.AAC_FMP4
import com.bitmovin.player.core.declareAacDecoder
import com.bitmovin.player.core.idleUntil
import com.bitmovin.player.core.injection2.MainGraph
import com.bitmovin.player.core.quality.AudioQualityComponent.autoQuality as autoAudio
import com.bitmovin.player.core.serveFiles
import com.bitmovin.player.core.source2.PlaybackSession
import com.bitmovin.player.core.videoquality.VideoQualityTracking.autoQuality as auto
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * Behind the licence check: the main player's graph loads a DASH manifest from 127.0.0.1 with three video
 * and two audio qualities, each representation its own file; which one ExoPlayer loads is read from the
 * requested paths: a quality set on the source, and the app's video adaptation callback, decide it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp")
class QualitySelectionTest {
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * Identical bytes behind every video path and behind both audio paths mean only the request
     * path tells the qualities apart.
     */
    private val files = mapOf(
        "/a.mpd" to MANIFEST,
        "/v480.mp4" to VIDEO, "/v720.mp4" to VIDEO, "/v1080.mp4" to VIDEO,
        "/a24.mp4" to AAC_FMP4, "/a96.mp4" to AAC_FMP4,
    )
    private val server = serveFiles(files, requests)
    /**
     * Built per test instance and shared by load, so each test plays this one source.
     */
    private val source = Source.create(SourceConfig("http://127.0.0.1:${server.address.port}/a.mpd", SourceType.Dash))

    @Before
    fun decoders() {
        // Besides the AAC decoder, it declares an H.264 decoder to Robolectric's codec list. The
        // decoder handles 1920x1080 at baseline profile, level 4, so the representations up to
        // v1080 count as supported.
        declareAacDecoder()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createVideoFormat(MimeTypes.VIDEO_H264, 1920, 1080)).setColorFormats(intArrayOf(0x7f420888))
                    .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileBaseline; level = CodecProfileLevel.AVCLevel4 }))
                    .build(),
            ).build(),
        )
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a video and an audio quality set on the source become what ExoPlayer loads, and auto gives the adaptive choice back`() {
        // Each test builds its own graph, because the second one needs a PlayerConfig.
        val graph = MainGraph(RuntimeEnvironment.getApplication())
        val changes = mutableListOf<SourceEvent>()
        graph.eventBus.on(VideoQualityChanged::class) { changes += it }
        graph.eventBus.on(AudioQualityChanged::class) { changes += it }
        val played = mutableListOf<Pair<String?, String?>>()
        // Records each AudioPlaybackQualityChanged as an (old id, new id) pair, with null where
        // there was none.
        graph.eventBus.on(PlayerEvent.AudioPlaybackQualityChanged::class) { played += it.oldAudioQuality?.id to it.newAudioQuality?.id }
        val session = load(graph)
        // Only one audio quality was played during loading: a96, the adaptive choice, with no
        // earlier quality.
        assertEquals(listOf(null to "a96"), played)

        // Checks that the qualities are listed in manifest order, then takes v720 at index 1; a24
        // is index 0 of the audio list, in bitrate order.
        val v720 = source.availableVideoQualities.also { q -> assertEquals(listOf("v480", "v720", "v1080"), q.map { it.id }) }[1]
        val a24 = source.availableAudioQualities.also { q -> assertEquals(listOf(24_000, 96_000), q.map { it.bitrate }) }[0]
        // Before any quality is set, only the adaptive choices v1080 and a96 have been fetched,
        // besides the manifest.
        assertEquals(setOf("/v1080.mp4", "/a96.mp4"), loaded(0))
        // Clearing drops the change events from loading, so the next check sees only what the two
        // setters cause.
        changes.clear()

        // mark is the request count before the change, so loaded(mark) only shows files fetched
        // because of it.
        var mark = requests.size
        source.setVideoQuality(v720.id)
        source.setAudioQuality(a24.id)
        settle()
        // Each setter reports one change away from its component's auto quality, in the order the
        // setters were called.
        assertEquals(listOf(VideoQualityChanged(auto, v720), AudioQualityChanged(autoAudio, a24)), changes)
        assertEquals(setOf("/v720.mp4", "/a24.mp4"), loaded(mark))

        mark = requests.size
        // The id "auto" returns each component to adaptive selection.
        source.setVideoQuality("auto")
        source.setAudioQuality("auto")
        settle()
        // changes was not cleared after the first switch, so drop(2) skips its two events.
        assertEquals(listOf(VideoQualityChanged(v720, auto), AudioQualityChanged(a24, autoAudio)), changes.drop(2))
        // Back on adaptive, the estimate still selects v1080 and a96, and both are fetched again.
        assertEquals(setOf("/v1080.mp4", "/a96.mp4"), loaded(mark))
        session.dispose()
    }

    @Test
    fun `the app's video adaptation callback is asked and the quality it returns is what ExoPlayer loads`() {
        val asked = CopyOnWriteArrayList<VideoAdaptationData>()
        // The callback records every VideoAdaptationData it is given and always answers with the
        // id v480.
        val config = PlayerConfig(key = "graph-test", adaptationConfig = AdaptationConfig(videoAdaptation = { asked += it; "v480" }))
        val session = load(MainGraph(RuntimeEnvironment.getApplication(), config))

        // Without the callback the adaptive choice is v1080 (as in the test above).
        assertTrue(asked.isNotEmpty())
        // With v480 returned, it replaces v1080 as the only video file requested.
        assertEquals(setOf("/v480.mp4", "/a96.mp4"), loaded(0))
        session.dispose()
    }

    /** The session of [source] in [graph], once ready (with no error) and buffered to the end. */
    private fun load(graph: MainGraph): PlaybackSession {
        val events = mutableListOf<Any>()
        // Records Ready and both kinds of error, so a failed load shows up in the assertion
        // instead of hanging.
        graph.eventBus.on(PlayerEvent.Ready::class) { events += "ready" }
        graph.eventBus.on(PlayerEvent.Error::class) { events += it }
        graph.eventBus.on(SourceEvent.Error::class) { events += it }
        val session = graph.load(listOf(source)).playbackInfo
        // Waits for the first of these events, then lets buffering finish before checking that
        // Ready was the only one.
        idle { events.isNotEmpty() }
        settle()
        assertEquals(listOf("ready"), events)
        return session
    }

    /** Runs the main looper until no file was requested for 0.5 s of its clock: all 24 s are buffered. */
    private fun settle() {
        // seen starts at -1, so the first check always differs, records the count and resets
        // still. still counts consecutive checks with no new request. For example, if the count
        // stays at 7, the 501st quiet check passes, which at 1 ms a step is about 0.5 s of looper
        // clock.
        var seen = -1
        var still = 0
        // Any new request sets seen to the new count and starts the quiet run again from zero.
        idle { if (requests.size == seen) ++still > 500 else false.also { seen = requests.size; still = 0 } }
    }

    /**
     * Runs the main looper 1 ms at a time until [done]. The bandwidth meter times the transfers on this clock: in steps
     * this short they stay short on it, so its estimate keeps its initial 1 Mb/s and the adaptive choice is v1080 and a96.
     */
    private fun idle(done: () -> Boolean) = idleUntil(steps = 30000, stepMillis = 1, done = done)

    /** The representations' files requested from request [from] on. */
    private fun loaded(from: Int) = requests.drop(from).filter { it != "/a.mpd" }.toSet()

    private companion object {
        // All video shares one codec string and a frame rate of 1, and all audio shares AAC at
        // 8000 Hz in English. The bandwidth values give v480 < v720 < v1080 and a24 < a96. The
        // audio bitrates 24_000 and 96_000 checked in the test come from these bandwidths.
        val MANIFEST = """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT24S" minBufferTime="PT1S">
 <Period>
  <AdaptationSet mimeType="video/mp4" contentType="video" codecs="avc1.42c01e" frameRate="1">${video("v480", 854, 480, 150_000)}${video("v720", 1280, 720, 300_000)}${video("v1080", 1920, 1080, 500_000)}
  </AdaptationSet>
  <AdaptationSet mimeType="audio/mp4" contentType="audio" codecs="mp4a.40.2" audioSamplingRate="8000" lang="en">${audio("a24", 24_000)}${audio("a96", 96_000)}
  </AdaptationSet>
 </Period>
</MPD>""".toByteArray()

        // Each video Representation points at <id>.mp4 with the same SegmentBase ranges, since all
        // of them serve the VIDEO bytes.
        fun video(id: String, width: Int, height: Int, bandwidth: Int) = """
   <Representation id="$id" width="$width" height="$height" bandwidth="$bandwidth"><BaseURL>$id.mp4</BaseURL>
    <SegmentBase indexRange="772-1099"><Initialization range="0-771"/></SegmentBase></Representation>"""

        // Each audio Representation points at <id>.mp4 with the SegmentBase ranges of the shared
        // AAC file.
        fun audio(id: String, bandwidth: Int) = """
   <Representation id="$id" bandwidth="$bandwidth"><BaseURL>$id.mp4</BaseURL>
    <SegmentBase indexRange="729-1056"><Initialization range="0-728"/></SegmentBase></Representation>"""

        /** 24 s of 64x36 black H.264 (constrained baseline), one frame and fragment a second, indexed by a sidx. */
        val VIDEO: ByteArray = Base64.getDecoder().decode(
            "AAAAHGZ0eXBpc281AAACAGlzbzVpc282bXA0MQAAAuhtb292AAAAbG12aGQAAAAAAAAAAAAAAAAAAAPoAAAAAAABAAABAAAAAAAAAAAAAAAAAQAAAAAAAAAA" +
            "AAAAAAAAAAEAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACAAAB6nRyYWsAAABcdGtoZAAAAAMAAAAAAAAAAAAAAAEAAAAA" +
            "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAEAAAAAAQAAAACQAAAAAAYZtZGlhAAAAIG1kaGQAAAAAAAAAAAAA" +
            "AAAAAEAAAAAAAFXEAAAAAAAtaGRscgAAAAAAAAAAdmlkZQAAAAAAAAAAAAAAAFZpZGVvSGFuZGxlcgAAAAExbWluZgAAABR2bWhkAAAAAQAAAAAAAAAAAAAA" +
            "JGRpbmYAAAAcZHJlZgAAAAAAAAABAAAADHVybCAAAAABAAAA8XN0YmwAAAClc3RzZAAAAAAAAAABAAAAlWF2YzEAAAAAAAAAAQAAAAAAAAAAAAAAAAAAAAAA" +
            "QAAkAEgAAABIAAAAAAAAAAEVTGF2YzU5LjM3LjEwMCBsaWJ4MjY0AAAAAAAAAAAAAAAY//8AAAAvYXZjQwFCwAr/4QAXZ0LACtxH+fARAAADAAEAAAMAAg8S" +
            "J4ABAAVozg8sgAAAABBwYXNwAAAAAQAAAAEAAAAQc3R0cwAAAAAAAAAAAAAAEHN0c2MAAAAAAAAAAAAAABRzdHN6AAAAAAAAAAAAAAAAAAAAEHN0Y28AAAAA" +
            "AAAAAAAAAChtdmV4AAAAIHRyZXgAAAAAAAAAAQAAAAEAAAAAAAAAAAAAAAAAAABidWR0YQAAAFptZXRhAAAAAAAAACFoZGxyAAAAAAAAAABtZGlyYXBwbAAA" +
            "AAAAAAAAAAAAAC1pbHN0AAAAJal0b28AAAAdZGF0YQAAAAEAAAAATGF2ZjU5LjI3LjEwMAAAAUhzaWR4AQAAAAAAAAEAAEAAAAAAAAAAAAAAAAAAAAAAAAAA" +
            "ABgAAACIAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACL" +
            "AABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAA" +
            "AAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACLAABAAIAAAAAAAACL" +
            "AABAAIAAAAAAAACLAABAAIAAAAAAAABobW9vZgAAABBtZmhkAAAAAAAAAAEAAABQdHJhZgAAABx0ZmhkAAIAOAAAAAEAAEAAAAAAGAEBAAAAAAAUdGZkdAEA" +
            "AAAAAAAAAAAAAAAAABh0cnVuAAAABQAAAAEAAABwAgAAAAAAACBtZGF0AAAAFGWIhAS8mKAAOKMnJyddddddddeAAAAAaG1vb2YAAAAQbWZoZAAAAAAAAAAC" +
            "AAAAUHRyYWYAAAAcdGZoZAACADgAAAABAABAAAAAABsBAQAAAAAAFHRmZHQBAAAAAAAAAAAAQAAAAAAYdHJ1bgAAAAUAAAABAAAAcAIAAAAAAAAjbWRhdAAA" +
            "ABdliIIBf///w9FAAFXnycnJ111111114AAAAGhtb29mAAAAEG1maGQAAAAAAAAAAwAAAFB0cmFmAAAAHHRmaGQAAgA4AAAAAQAAQAAAAAAbAQEAAAAAABR0" +
            "ZmR0AQAAAAAAAAAAAIAAAAAAGHRydW4AAAAFAAAAAQAAAHACAAAAAAAAI21kYXQAAAAXZYiEBf///w9FAAFXnycnJ111111114AAAABobW9vZgAAABBtZmhk" +
            "AAAAAAAAAAQAAABQdHJhZgAAABx0ZmhkAAIAOAAAAAEAAEAAAAAAGwEBAAAAAAAUdGZkdAEAAAAAAAAAAADAAAAAABh0cnVuAAAABQAAAAEAAABwAgAAAAAA" +
            "ACNtZGF0AAAAF2WIggF////D0UAAVefJycnXXXXXXXXgAAAAaG1vb2YAAAAQbWZoZAAAAAAAAAAFAAAAUHRyYWYAAAAcdGZoZAACADgAAAABAABAAAAAABsB" +
            "AQAAAAAAFHRmZHQBAAAAAAAAAAABAAAAAAAYdHJ1bgAAAAUAAAABAAAAcAIAAAAAAAAjbWRhdAAAABdliIQF////D0UAAVefJycnXXXXXXXXgAAAAGhtb29m" +
            "AAAAEG1maGQAAAAAAAAABgAAAFB0cmFmAAAAHHRmaGQAAgA4AAAAAQAAQAAAAAAbAQEAAAAAABR0ZmR0AQAAAAAAAAAAAUAAAAAAGHRydW4AAAAFAAAAAQAA" +
            "AHACAAAAAAAAI21kYXQAAAAXZYiCAX///8PRQABV58nJyddddddddeAAAABobW9vZgAAABBtZmhkAAAAAAAAAAcAAABQdHJhZgAAABx0ZmhkAAIAOAAAAAEA" +
            "AEAAAAAAGwEBAAAAAAAUdGZkdAEAAAAAAAAAAAGAAAAAABh0cnVuAAAABQAAAAEAAABwAgAAAAAAACNtZGF0AAAAF2WIhAX///8PRQABV58nJyddddddddeA" +
            "AAAAaG1vb2YAAAAQbWZoZAAAAAAAAAAIAAAAUHRyYWYAAAAcdGZoZAACADgAAAABAABAAAAAABsBAQAAAAAAFHRmZHQBAAAAAAAAAAABwAAAAAAYdHJ1bgAA" +
            "AAUAAAABAAAAcAIAAAAAAAAjbWRhdAAAABdliIIBf///w9FAAFXnycnJ111111114AAAAGhtb29mAAAAEG1maGQAAAAAAAAACQAAAFB0cmFmAAAAHHRmaGQA" +
            "AgA4AAAAAQAAQAAAAAAbAQEAAAAAABR0ZmR0AQAAAAAAAAAAAgAAAAAAGHRydW4AAAAFAAAAAQAAAHACAAAAAAAAI21kYXQAAAAXZYiEBf///w9FAAFXnycn" +
            "J111111114AAAABobW9vZgAAABBtZmhkAAAAAAAAAAoAAABQdHJhZgAAABx0ZmhkAAIAOAAAAAEAAEAAAAAAGwEBAAAAAAAUdGZkdAEAAAAAAAAAAAJAAAAA" +
            "ABh0cnVuAAAABQAAAAEAAABwAgAAAAAAACNtZGF0AAAAF2WIggF////D0UAAVefJycnXXXXXXXXgAAAAaG1vb2YAAAAQbWZoZAAAAAAAAAALAAAAUHRyYWYA" +
            "AAAcdGZoZAACADgAAAABAABAAAAAABsBAQAAAAAAFHRmZHQBAAAAAAAAAAACgAAAAAAYdHJ1bgAAAAUAAAABAAAAcAIAAAAAAAAjbWRhdAAAABdliIQF////" +
            "D0UAAVefJycnXXXXXXXXgAAAAGhtb29mAAAAEG1maGQAAAAAAAAADAAAAFB0cmFmAAAAHHRmaGQAAgA4AAAAAQAAQAAAAAAbAQEAAAAAABR0ZmR0AQAAAAAA" +
            "AAAAAsAAAAAAGHRydW4AAAAFAAAAAQAAAHACAAAAAAAAI21kYXQAAAAXZYiCAX///8PRQABV58nJyddddddddeAAAABobW9vZgAAABBtZmhkAAAAAAAAAA0A" +
            "AABQdHJhZgAAABx0ZmhkAAIAOAAAAAEAAEAAAAAAGwEBAAAAAAAUdGZkdAEAAAAAAAAAAAMAAAAAABh0cnVuAAAABQAAAAEAAABwAgAAAAAAACNtZGF0AAAA" +
            "F2WIhAX///8PRQABV58nJyddddddddeAAAAAaG1vb2YAAAAQbWZoZAAAAAAAAAAOAAAAUHRyYWYAAAAcdGZoZAACADgAAAABAABAAAAAABsBAQAAAAAAFHRm" +
            "ZHQBAAAAAAAAAAADQAAAAAAYdHJ1bgAAAAUAAAABAAAAcAIAAAAAAAAjbWRhdAAAABdliIIBf///w9FAAFXnycnJ111111114AAAAGhtb29mAAAAEG1maGQA" +
            "AAAAAAAADwAAAFB0cmFmAAAAHHRmaGQAAgA4AAAAAQAAQAAAAAAbAQEAAAAAABR0ZmR0AQAAAAAAAAAAA4AAAAAAGHRydW4AAAAFAAAAAQAAAHACAAAAAAAA" +
            "I21kYXQAAAAXZYiEBf///w9FAAFXnycnJ111111114AAAABobW9vZgAAABBtZmhkAAAAAAAAABAAAABQdHJhZgAAABx0ZmhkAAIAOAAAAAEAAEAAAAAAGwEB" +
            "AAAAAAAUdGZkdAEAAAAAAAAAAAPAAAAAABh0cnVuAAAABQAAAAEAAABwAgAAAAAAACNtZGF0AAAAF2WIggF////D0UAAVefJycnXXXXXXXXgAAAAaG1vb2YA" +
            "AAAQbWZoZAAAAAAAAAARAAAAUHRyYWYAAAAcdGZoZAACADgAAAABAABAAAAAABsBAQAAAAAAFHRmZHQBAAAAAAAAAAAEAAAAAAAYdHJ1bgAAAAUAAAABAAAA" +
            "cAIAAAAAAAAjbWRhdAAAABdliIQF////D0UAAVefJycnXXXXXXXXgAAAAGhtb29mAAAAEG1maGQAAAAAAAAAEgAAAFB0cmFmAAAAHHRmaGQAAgA4AAAAAQAA" +
            "QAAAAAAbAQEAAAAAABR0ZmR0AQAAAAAAAAAABEAAAAAAGHRydW4AAAAFAAAAAQAAAHACAAAAAAAAI21kYXQAAAAXZYiCAX///8PRQABV58nJyddddddddeAA" +
            "AABobW9vZgAAABBtZmhkAAAAAAAAABMAAABQdHJhZgAAABx0ZmhkAAIAOAAAAAEAAEAAAAAAGwEBAAAAAAAUdGZkdAEAAAAAAAAAAASAAAAAABh0cnVuAAAA" +
            "BQAAAAEAAABwAgAAAAAAACNtZGF0AAAAF2WIhAX///8PRQABV58nJyddddddddeAAAAAaG1vb2YAAAAQbWZoZAAAAAAAAAAUAAAAUHRyYWYAAAAcdGZoZAAC" +
            "ADgAAAABAABAAAAAABsBAQAAAAAAFHRmZHQBAAAAAAAAAAAEwAAAAAAYdHJ1bgAAAAUAAAABAAAAcAIAAAAAAAAjbWRhdAAAABdliIIBf///w9FAAFXnycnJ" +
            "111111114AAAAGhtb29mAAAAEG1maGQAAAAAAAAAFQAAAFB0cmFmAAAAHHRmaGQAAgA4AAAAAQAAQAAAAAAbAQEAAAAAABR0ZmR0AQAAAAAAAAAABQAAAAAA" +
            "GHRydW4AAAAFAAAAAQAAAHACAAAAAAAAI21kYXQAAAAXZYiEBf///w9FAAFXnycnJ111111114AAAABobW9vZgAAABBtZmhkAAAAAAAAABYAAABQdHJhZgAA" +
            "ABx0ZmhkAAIAOAAAAAEAAEAAAAAAGwEBAAAAAAAUdGZkdAEAAAAAAAAAAAVAAAAAABh0cnVuAAAABQAAAAEAAABwAgAAAAAAACNtZGF0AAAAF2WIggF////D" +
            "0UAAVefJycnXXXXXXXXgAAAAaG1vb2YAAAAQbWZoZAAAAAAAAAAXAAAAUHRyYWYAAAAcdGZoZAACADgAAAABAABAAAAAABsBAQAAAAAAFHRmZHQBAAAAAAAA" +
            "AAAFgAAAAAAYdHJ1bgAAAAUAAAABAAAAcAIAAAAAAAAjbWRhdAAAABdliIQF////D0UAAVefJycnXXXXXXXXgAAAAGhtb29mAAAAEG1maGQAAAAAAAAAGAAA" +
            "AFB0cmFmAAAAHHRmaGQAAgA4AAAAAQAAQAAAAAAbAQEAAAAAABR0ZmR0AQAAAAAAAAAABcAAAAAAGHRydW4AAAAFAAAAAQAAAHACAAAAAAAAI21kYXQAAAAX" +
            "ZYiCAX///8PRQABV58nJyddddddddeAAAAH4bWZyYQAAAeB0ZnJhAQAAAAAAAAEAAAAAAAAAGAAAAAAAAAAAAAAAAAAABEwBAQEAAAAAAABAAAAAAAAAAATU" +
            "AQEBAAAAAAAAgAAAAAAAAAAFXwEBAQAAAAAAAMAAAAAAAAAABeoBAQEAAAAAAAEAAAAAAAAAAAZ1AQEBAAAAAAABQAAAAAAAAAAHAAEBAQAAAAAAAYAAAAAA" +
            "AAAAB4sBAQEAAAAAAAHAAAAAAAAAAAgWAQEBAAAAAAACAAAAAAAAAAAIoQEBAQAAAAAAAkAAAAAAAAAACSwBAQEAAAAAAAKAAAAAAAAAAAm3AQEBAAAAAAAC" +
            "wAAAAAAAAAAKQgEBAQAAAAAAAwAAAAAAAAAACs0BAQEAAAAAAANAAAAAAAAAAAtYAQEBAAAAAAADgAAAAAAAAAAL4wEBAQAAAAAAA8AAAAAAAAAADG4BAQEA" +
            "AAAAAAQAAAAAAAAAAAz5AQEBAAAAAAAEQAAAAAAAAAANhAEBAQAAAAAABIAAAAAAAAAADg8BAQEAAAAAAATAAAAAAAAAAA6aAQEBAAAAAAAFAAAAAAAAAAAP" +
            "JQEBAQAAAAAABUAAAAAAAAAAD7ABAQEAAAAAAAWAAAAAAAAAABA7AQEBAAAAAAAFwAAAAAAAAAAQxgEBAQAAABBtZnJvAAAAAAAAAfg=",
        )
    }
}
