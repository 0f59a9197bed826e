/*
 * Serves fixed media bytes from a local HTTP server and builds media sources for them with the
 * four MediaSourceFactoryImpl factories. The sources play in an ExoPlayer built with the SDK's
 * renderers factory, codec-priority track selector, load control and manual bandwidth meter. Each
 * test calls load, which prepares the player and pumps the Robolectric main looper until Ready or
 * an error. Only then does it read duration, position, listener calls or the mapped error code.
 * tearDown releases the player before stopping the server.
 */
package com.bitmovin.player.core.source

import android.os.Handler
import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import androidx.media3.exoplayer.source.DefaultCompositeSequenceableLoaderFactory
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.live.SourceLiveConfig
import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.exo.LoadControl
import com.bitmovin.player.core.media.ConfiguredMediaSource
import com.bitmovin.player.core.media.ListeningMediaSource
import com.bitmovin.player.core.media.MediaSourceListener
import com.bitmovin.player.core.network.ManualBandwidthMeter
import com.bitmovin.player.core.renderer.CustomRenderersFactory
import com.bitmovin.player.core.source2.DefaultSdkConfig
import com.bitmovin.player.core.source2.ErrorCodeMapper
import com.bitmovin.player.core.source3.SourceOptionsTimeline
import com.bitmovin.player.core.trackselection.CallbackAdaptiveTrackSelection.CallbackAdaptiveTrackSelectionFactory
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.adts
import com.bitmovin.player.core.serveFiles
import com.bitmovin.player.core.silentWav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Loads small media served from 127.0.0.1 through the media-source factories into the player as the DI graph builds it. */
@RunWith(RobolectricTestRunner::class)
class MediaSourceFactoryImplTest {
    /**
     * The file contents are sized so the expected durations follow. The WAV holds 8000 samples at
     * 8 kHz, giving 1000 ms. The MPD declares PT2S, giving 2000 ms. The playlist holds one 3.0 s
     * segment, giving 3000 ms. The Smooth manifest has Duration 40000000 at TimeScale 10000000,
     * giving 4000 ms.
     */
    private val files = mapOf(
        "/a.wav" to silentWav(samples = 8000), // one second of silence, 8 kHz mono 8-bit PCM
        "/a.mpd" to """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT2S"
            profiles="urn:mpeg:dash:profile:isoff-on-demand:2011"><Period><AdaptationSet mimeType="text/vtt" lang="en">
            <Representation id="t" bandwidth="100"><BaseURL>a.vtt</BaseURL></Representation></AdaptationSet></Period></MPD>""".toByteArray(),
        "/a.vtt" to "WEBVTT\n".toByteArray(),
        "/a.m3u8" to "#EXTM3U\n#EXT-X-TARGETDURATION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:3.0,\na.aac\n#EXT-X-ENDLIST\n".toByteArray(),
        "/a.aac" to adts(frames = 20),
        "/a.ssm" to """<SmoothStreamingMedia MajorVersion="2" MinorVersion="0" TimeScale="10000000" Duration="40000000">
            <StreamIndex Type="audio" Chunks="1" QualityLevels="1" Url="q({bitrate})/f({start time})"><QualityLevel Index="0"
            Bitrate="64000" FourCC="AACL" SamplingRate="16000" Channels="1" CodecPrivateData="1408"/><c d="40000000"/>
            </StreamIndex></SmoothStreamingMedia>""".toByteArray(),
        "/broken.mpd" to "<MPD".toByteArray(),
    )
    /**
     * url reads the port from server.address, so requests always go to this server's bound port.
     */
    private val server = serveFiles(files)
    private val context = RuntimeEnvironment.getApplication()
    private val playerConfig = PlayerConfig()
    /**
     * The factories and the track selector below share one PlayerConfig instance.
     */
    private val factories = MediaSourceFactoryImpl(
        DefaultSdkConfig(context, playerConfig),
        SourceLiveConfig(),
        DefaultCompositeSequenceableLoaderFactory(),
        BaseUrlExclusionList(),
        SourceEventRelay(Handler(Looper.getMainLooper())),
    )
    private val http = DefaultHttpDataSource.Factory()
    /**
     * The one plain HTTP data source factory fills all three slots of the holder, so every request
     * any factory makes uses it.
     */
    private val holder = DataSourceFactoryHolder(http, http, http)
    private val player = ExoPlayer.Builder(
        context,
        CustomRenderersFactory(context, PlayerEventEmitter(Handler(Looper.getMainLooper())), { _, _ -> }, emptyList(), true, true, emptySet()),
    )
        .setTrackSelector(CodecPriorityTrackSelector(context, CallbackAdaptiveTrackSelectionFactory(playerConfig), playerConfig))
        .setLoadControl(LoadControl())
        .setBandwidthMeter(ManualBandwidthMeter())
        .build()

    @After
    fun tearDown() {
        // The player is released first, so its loaders stop before the server shuts down with a
        // zero-second delay.
        player.release()
        server.stop(0)
    }

    /**
     * Builds a MediaItem for a served path on the server's actual port.
     */
    private fun url(path: String) = MediaItem.fromUri("http://127.0.0.1:${server.address.port}$path")

    /**
     * Runs at most 500 rounds. Each round advances the main looper by 10 ms and sleeps 5 ms of
     * real time so loader threads can progress, giving about 2.5 s of wall time. If neither Ready
     * nor an error arrives, it returns quietly and the caller's assertions fail instead.
     */
    private fun load(mediaSource: MediaSource) {
        player.setMediaSource(mediaSource)
        player.prepare()
        repeat(500) {
            if (player.playbackState == Player.STATE_READY || player.playerError != null) return
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    @Test
    fun `progressive, DASH, HLS and SmoothStreaming sources load to Ready with the source's duration`() {
        // Each load replaces the previous media source on the same player, so the four formats run
        // one after another in a single player.
        load(factories.createProgressiveFactory(holder).createMediaSource(url("/a.wav")))
        assertEquals(Player.STATE_READY, player.playbackState)
        assertEquals(1000, player.duration)

        // This manifest holds only a WebVTT text set, yet the player reaches Ready and takes its
        // 2000 ms from mediaPresentationDuration.
        load(factories.createDashFactory(holder).createMediaSource(url("/a.mpd")))
        assertEquals(Player.STATE_READY, player.playbackState)
        assertEquals(2000, player.duration)

        load(factories.createHlsFactory(holder).createMediaSource(url("/a.m3u8")))
        assertEquals(Player.STATE_READY, player.playbackState)
        assertEquals(3000, player.duration)

        load(factories.createSmoothStreamingFactory(holder).createMediaSource(url("/a.ssm")))
        assertEquals(Player.STATE_READY, player.playbackState)
        assertEquals(4000, player.duration)
    }

    @Test
    fun `a source wrapped with its options starts at its start offset and tells its listener about its period`() {
        val calls = mutableListOf<String>()
        val listener = object : MediaSourceListener {
            override fun start() = Unit
            override fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline) { calls += "timeline" }
            override fun onSourceCreated(mediaSource: MediaSource) { calls += "created" }
            override fun onSourceReleased(mediaSource: MediaSource) { calls += "released" }
            override fun onMediaPeriodPrepared(initialPeriodUid: Any, mediaPeriod: MediaPeriod) {
                calls += "prepared ${mediaPeriod.trackGroups.length}"
            }
            override fun onTrackSelectionsChanged(periodUid: Any, exoTrackSelections: Array<out ExoTrackSelection>) {
                calls += "selected"
            }
            override fun setSubtitleFormats(subtitleFormats: List<Format>) = Unit
            override fun dispose() = Unit
        }
        val mediaSource = factories.createProgressiveFactory(holder).createMediaSource(url("/a.wav"))
        load(
            ConfiguredMediaSource(mediaSource, ListeningMediaSource(mediaSource, listener, false), listener) {
                SourceOptionsTimeline(it, SourceOptions(startOffset = 0.5))
            },
        )
        assertEquals(500, player.currentPosition)
        // Timeline and selection callbacks can fire more than once, so distinct and take(4) check
        // only the order of first occurrences. The WAV yields one track group, hence "prepared 1".
        assertEquals(listOf("created", "timeline", "prepared 1", "selected"), calls.distinct().take(4))
        // The player is released here so the released callback can be checked; tearDown then calls
        // release a second time.
        player.release()
        assertEquals("released", calls.last())
    }

    @Test
    fun `a missing or broken source fails with the source error code that ErrorCodeMapper gives`() {
        // This path is not in the served map, and the resulting load error maps to HttpStatusCode.
        load(factories.createProgressiveFactory(holder).createMediaSource(url("/missing.wav")))
        assertEquals(SourceErrorCode.HttpStatusCode, ErrorCodeMapper.getSourceErrorCode(player.playerError!!))

        load(factories.createDashFactory(holder).createMediaSource(url("/broken.mpd")))
        // The truncated document fails to parse with the malformed-manifest code, which
        // ErrorCodeMapper maps to General rather than to a DASH-specific code.
        assertEquals(PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED, player.playerError!!.errorCode)
        assertEquals(SourceErrorCode.General, ErrorCodeMapper.getSourceErrorCode(player.playerError!!))
    }

}
