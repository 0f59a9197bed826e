/*
 * Builds an ExoPlayerWrapper with a CodecPriorityTrackSelector, loads a DASH manifest served
 * locally, and exercises the video and audio quality selectors from VideoTrackSelectionFactory and
 * AudioQualitySelectorFactory. Selecting a quality id must become a track selector override for
 * that track type. Selecting auto must remove the overrides, and each change must be emitted as a
 * quality-changed event carrying the old and new quality. The selectors and the wrapper share one
 * emitter, track selector and main-looper handler, so the test advances the looper by hand.
 */
package com.bitmovin.player.core.quality

import com.bitmovin.player.core.serveFiles
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.analytics.ReadingPeriodTracker
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.analytics.ReadingPeriodAnalyticsCollector
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.exo.ExoPlayerConfig
import com.bitmovin.player.core.exo.ExoPlayerWrapper
import com.bitmovin.player.core.exo.LoadControl
import com.bitmovin.player.core.exo.RendererReportProcessor
import com.bitmovin.player.core.network.ManualBandwidthMeter
import com.bitmovin.player.core.source2.DefaultSdkConfig
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.storage.ErrorEventEmitter
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.trackselection.CallbackAdaptiveTrackSelection.CallbackAdaptiveTrackSelectionFactory
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.util2.SourceConfigHolder
import com.bitmovin.player.core.videoquality.VideoQualityTracking
import com.bitmovin.player.core.videoquality.VideoTrackSelectionFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodecList
import java.util.concurrent.TimeUnit

/** The player's video and audio quality selectors on a DASH manifest served from 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class QualitySelectorsTest {
    /**
     * Representation with an on-demand SegmentBase; size carries width and height for video and
     * stays empty for audio, whose labels then show only the bitrate.
     */
    private fun rep(id: String, bandwidth: Int, size: String = "") =
        """<Representation id="$id" bandwidth="$bandwidth" $size><BaseURL>$id.mp4</BaseURL><SegmentBase indexRange="0-99"/></Representation>"""
    /**
     * Two video and two audio representations; for example, sd at 800000 bit/s and 640x360 is
     * expected to be labelled 640x360, 800kbps.
     */
    private val mpd = """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT4S" minBufferTime="PT1S"
        profiles="urn:mpeg:dash:profile:isoff-on-demand:2011"><Period>
        <AdaptationSet mimeType="video/mp4" codecs="avc1.42c01e">${rep("sd", 800_000, """width="640" height="360"""")}${rep("hd", 3_000_000, """width="1280" height="720"""")}</AdaptationSet>
        <AdaptationSet mimeType="audio/mp4" codecs="mp4a.40.2" lang="en">${rep("a64", 64_000)}${rep("a128", 128_000)}</AdaptationSet>
        </Period></MPD>""".toByteArray()
    private val server = serveFiles(mapOf("/a.mpd" to mpd))
    private val context = RuntimeEnvironment.getApplication()
    private val handler = Handler(Looper.getMainLooper())
    private val scope = ScopeProvider.create()
    private val playerConfig = PlayerConfig()
    private val emitter = PlayerEventEmitter(handler)
    private val selectionFactory = CallbackAdaptiveTrackSelectionFactory(playerConfig)
    private val trackSelector = CodecPriorityTrackSelector(context, selectionFactory, playerConfig)
    /**
     * The tracker reports no reading period for any renderer and ignores updates.
     */
    private val collector = ReadingPeriodAnalyticsCollector(object : ReadingPeriodTracker {
        override fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId? = null
        override fun updateReadingPeriodIdForRenderer(rendererIndex: Int, readingPeriodId: MediaSource.MediaPeriodId?) = Unit
    })
    private val exoPlayer = ExoPlayerWrapper(
        context, DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow()), scope, emitter,
        trackSelector, LoadControl(), collector, RendererReportProcessor(scope, collector, ErrorEventEmitter(context, emitter)),
        ManualBandwidthMeter(), ExoPlayerConfig(emptyList(), false, false, false, false, false, emptySet(), null, null),
    )

    @After
    fun tearDown() {
        exoPlayer.release()
        server.stop(0)
    }

    /**
     * Makes up to 500 tries, each advancing the main looper by 10 ms and sleeping 5 ms; it returns
     * quietly on timeout, leaving the next asserts to fail.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 500) {
            if (condition()) return
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /**
     * For each override of the given track type, lists the format ids of its chosen tracks, such
     * as [[hd]] after selecting hd.
     */
    private fun overrides(trackType: Int) =
        trackSelector.parameters.overrides.values.filter { it.type == trackType }.map { o -> o.trackIndices.map { o.mediaTrackGroup.getFormat(it).id } }

    @Test
    fun `a manual video and audio quality becomes the track selector's override, auto clears it, and each change is an event`() {
        // Adds an AAC decoder and an H.264 decoder to the shadow codec list; only the video
        // decoder, index 1, gets a color format list.
        listOf(MediaFormat.createAudioFormat(MimeTypes.AUDIO_AAC, 44100, 2), MediaFormat.createVideoFormat(MimeTypes.VIDEO_H264, 1280, 720))
            .forEachIndexed { i, format ->
                ShadowMediaCodecList.addCodec(
                    MediaCodecInfoBuilder.newBuilder().setName("decoder$i").setCapabilities(
                        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setColorFormats(if (i == 1) intArrayOf(0x7f420888) else null).build(),
                    ).build(),
                )
            }
        // The source provider has no sources and no active source.
        val sources = object : SourceProvider {
            override val sources = emptyList<PlaybackSource>()
            override val activeSourceOrNull: PlaybackSource? = null
        }
        val config = DefaultSdkConfig(context, playerConfig)
        val video = VideoTrackSelectionFactory.newInstance(emitter, SourceConfigHolder(), sources, config, exoPlayer, trackSelector, selectionFactory, handler)
        val audio = AudioQualitySelectorFactory.newInstance(emitter, sources, config, exoPlayer, trackSelector, selectionFactory, handler)
        val events = mutableListOf<SourceEvent>()
        emitter.on(SourceEvent.VideoQualityChanged::class) { events += it }
        emitter.on(SourceEvent.AudioQualityChanged::class) { events += it }

        exoPlayer.setMediaSources2(
            listOf(DashMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(MediaItem.fromUri("http://127.0.0.1:${server.address.port}/a.mpd"))),
            false,
        )
        // Waits until the manifest has been fetched and parsed and both selectors list two
        // qualities.
        idleUntil { video.availableQualities.size == 2 && audio.availableQualities.size == 2 }
        assertEquals(listOf("640x360, 800kbps", "1280x720, 3000kbps"), video.availableQualities.map { it.label })
        assertEquals(listOf("64kbps", "128kbps"), audio.availableQualities.map { it.label })
        val hd = video.availableQualities[1] as VideoQuality
        val a64 = audio.availableQualities[0] as AudioQuality

        // Qualities are chosen by representation id, and the resulting overrides are applied
        // through the main looper, which is drained before the check.
        video.selectQuality("hd")
        audio.selectQuality("a64")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(listOf("hd")), overrides(C.TRACK_TYPE_VIDEO))
        assertEquals(listOf(listOf("a64")), overrides(C.TRACK_TYPE_AUDIO))

        video.selectQuality("auto")
        audio.selectQuality("auto")
        // An id that matches no quality comes after auto; the expected events show that it emits
        // nothing.
        video.selectQuality("unknown")
        ShadowLooper.idleMainLooper()
        assertEquals(emptyMap<Any, Any>(), trackSelector.parameters.overrides)
        // Exactly four events in call order: auto to manual for video then audio, then back to
        // auto for each; the unknown id adds none.
        assertEquals(
            listOf(
                SourceEvent.VideoQualityChanged(VideoQualityTracking.autoQuality, hd),
                SourceEvent.AudioQualityChanged(AudioQualityComponent.autoQuality, a64),
                SourceEvent.VideoQualityChanged(hd, VideoQualityTracking.autoQuality),
                SourceEvent.AudioQualityChanged(a64, AudioQualityComponent.autoQuality),
            ),
            events,
        )
        video.dispose()
        audio.dispose()
    }
}
