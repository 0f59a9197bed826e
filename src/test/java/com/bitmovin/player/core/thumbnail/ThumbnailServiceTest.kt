/*
 * Checks that PlayerEngine answers getThumbnail from a WebVTT thumbnail track named in the source
 * config, from an image stream of an HLS multivariant playlist, and with null plus a warning when
 * the track fails. A helper builds each engine from a store, a source and a player made of
 * proxies, and from a loader that hands back one fixed result for any URL. It then idles the main
 * looper so that work the engine posts on creation has run before the first lookup. Warnings from
 * every engine in a test reach the one shared SourceEventRelay.
 */
package com.bitmovin.player.core.thumbnail

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser
import androidx.media3.exoplayer.source.SinglePeriodTimeline
import androidx.media3.extractor.text.webvtt.WebvttParser
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.hls.HlsManifestParser
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.storage.SourceErrorEventEmitter
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.SourceStore
import com.bitmovin.player.core.thumbnail2.DashThumbnailExtractor
import com.bitmovin.player.core.thumbnail3.ThumbnailTrackLoader
import com.bitmovin.player.core.thumbnail3.WebvttThumbnailParser
import com.bitmovin.player.core.thumbnails.ThumbnailPlaylistLoader
import com.bitmovin.player.core.util2.SourceConfigHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ThumbnailServiceTest {
    /**
     * Two 5 s cues over one sprite: 0–5 s takes the tile at x 0, and 5–10 s the tile at x 160,
     * each 160x90.
     */
    private val vtt = """
        WEBVTT

        00:00:00.000 --> 00:00:05.000
        sprite.jpg#xywh=0,0,160,90

        00:00:05.000 --> 00:00:10.000
        sprite.jpg#xywh=160,0,160,90
    """.trimIndent()
    private val eventEmitter = SourceEventRelay(Handler(Looper.getMainLooper()))
    private val warnings = mutableListOf<SourceWarningCode>()

    /**
     * Answers every call by method name alone and ignores the arguments; unmatched names get null,
     * which a proxy cannot return for a primitive result, so such a method must be matched here
     * before the code under test calls it.
     */
    private fun <T> stub(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, _ -> answer(method.name) })

    private fun thumbnailService(
        file: ThumbnailLoaderResult,
        thumbnailTrack: ThumbnailTrack? = ThumbnailTrack("http://127.0.0.1/t/thumbs.vtt"),
    ): PlayerEngine {
        val scopeProvider = ScopeProvider.create()
        val store = SourceStore(DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow()), "vod")
        val config = SourceConfig("http://127.0.0.1/v/a.m3u8", SourceType.Hls, thumbnailTrack = thumbnailTrack)
        // getId and getConfig are the JVM getters of the id and config properties; "vod" is also
        // the store's id and the media item tag in the HLS test.
        val source = stub(PlaybackSource::class.java) { if (it == "getId") "vod" else if (it == "getConfig") config else null }
        val sourceProvider = object : SourceProvider {
            override val sources = listOf(source)
            override val activeSourceOrNull = source
        }
        // The current timeline stays empty; the HLS test hands its timeline to the engine through
        // onTimelineChanged instead.
        val exoPlayer = stub(ExoPlayerAdapter::class.java) { if (it == "getCurrentTimeline") Timeline.EMPTY else null }
        // Returns the same result for whatever URL is asked, so the WebVTT track and the HLS image
        // playlist both read the test's one file.
        val loader = object : ThumbnailLoader {
            override suspend fun load(url: String) = file
        }
        val deficiencyService = SourceErrorEventEmitter(eventEmitter)
        // The same loader and deficiencyService feed both the WebVTT track loader and the HLS
        // playlist loader, so failures from either end up as warnings on eventEmitter.
        return PlayerEngine(
            "vod", scopeProvider, store, eventEmitter, sourceProvider, PlayerConfig(), exoPlayer, SourceConfigHolder(),
            deficiencyService, null, ThumbnailTrackLoader(loader, WebvttThumbnailParser(WebvttParser()), deficiencyService),
            ThumbnailPlaylistLoader(scopeProvider, loader, deficiencyService, HlsManifestParser()),
            DashThumbnailExtractor(ThumbnailFactory()), HlsManifestParser(), BaseUrlExclusionList(),
        ).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun `the source's WebVTT thumbnail track gives the thumbnail of a time`() {
        val service = thumbnailService(ThumbnailLoaderResult.Success(vtt.toByteArray()))

        // 7.5 s lies in the second cue, so the lookup gives start 5, end 10 and the tile at x 160,
        // y 0; the relative sprite.jpg resolves against the track URL to /t/sprite.jpg.
        val thumbnail = service.getThumbnail(7.5)

        assertEquals(Uri.parse("http://127.0.0.1/t/sprite.jpg"), thumbnail?.uri)
        assertEquals(listOf(5.0, 10.0, 160, 0), listOf(thumbnail?.start, thumbnail?.end, thumbnail?.x, thumbnail?.y))
        // 12 s is past the last cue's end at 10 s.
        assertNull(service.getThumbnail(12.0))
    }

    @Test
    fun `an image stream of the HLS multivariant playlist gives the tile of a time`() {
        // One 20 s segment holding a 2x2 grid of 160x90 tiles, each shown for 5 s.
        val imagePlaylist = """
            #EXTM3U
            #EXT-X-PLAYLIST-TYPE:VOD
            #EXTINF:20.0,
            #EXT-X-TILES:RESOLUTION=160x90,LAYOUT=2x2,DURATION=5.0
            sprite1.jpg
            #EXT-X-ENDLIST
        """.trimIndent()
        // The relative image stream URI resolves against master.m3u8 to /h/images/thumbs.m3u8, and
        // sprite1.jpg in turn to /h/images/sprite1.jpg.
        val multivariant = """
            #EXTM3U
            #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360
            video.m3u8
            #EXT-X-IMAGE-STREAM-INF:BANDWIDTH=10000,RESOLUTION=160x90,CODECS="jpeg",URI="images/thumbs.m3u8"
        """.trimIndent()
        val playlist = HlsPlaylistParser().parse(Uri.parse("http://127.0.0.1/h/master.m3u8"), multivariant.byteInputStream())
        // Built through its single declared constructor, made accessible, with the parsed
        // multivariant playlist and null as the second argument.
        val manifest = HlsManifest::class.java.declaredConstructors.single()
            .apply { isAccessible = true }
            .newInstance(playlist, null)
        // A seekable, non-dynamic window of 20 s in microseconds, carrying the manifest and a
        // media item tagged with the source id.
        val timeline = SinglePeriodTimeline(
            20_000_000, true, false, false, manifest, MediaItem.Builder().setUri("http://127.0.0.1/h/master.m3u8").setTag("vod").build(),
        )
        // With no thumbnail track in the config, the tile can only come from the image stream.
        val service = thumbnailService(ThumbnailLoaderResult.Success(imagePlaylist.toByteArray()), thumbnailTrack = null)

        service.onTimelineChanged(timeline, Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE)
        // The image playlist arrives asynchronously, so the test polls for up to 100 rounds of a
        // 10 ms sleep and a looper idle; once a thumbnail appears, the remaining rounds do
        // nothing.
        repeat(100) {
            if (service.getThumbnail(12.0) == null) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        // 12 s falls in the third 5 s tile (10–15 s), which on the 2x2 grid is column 0 of row 1,
        // so x 0 and y 90 at the full 160x90 size.
        val thumbnail = service.getThumbnail(12.0)
        assertEquals(Uri.parse("http://127.0.0.1/h/images/sprite1.jpg"), thumbnail?.uri)
        assertEquals(listOf(10.0, 15.0, 0, 90, 160, 90), thumbnail?.run { listOf(start, end, x, y, width, height) })
    }

    @Test
    fun `a thumbnail track that fails to load or parse leaves no thumbnails and warns`() {
        // Registered before either engine is built, so warnings emitted during creation are caught
        // too.
        eventEmitter.on(SourceEvent.Warning::class) { warnings += it.code }
        val failure = SourceEvent.Warning(SourceWarningCode.ThumbnailLoadingFailed, "404")

        assertNull(thumbnailService(ThumbnailLoaderResult.Failure(failure)).getThumbnail(1.0))
        // Bytes that are not WebVTT load fine but fail to parse, which gives
        // UnsupportedCodecOrFormat instead.
        assertNull(thumbnailService(ThumbnailLoaderResult.Success("no vtt".toByteArray())).getThumbnail(1.0))
        // Runs the warning events still queued on the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(SourceWarningCode.ThumbnailLoadingFailed, SourceWarningCode.UnsupportedCodecOrFormat), warnings)
    }
}
