/*
 * Drives SessionCache against a Cast session under Robolectric and reads back the receiver's
 * RemoteMediaClient state. Each load in these tests is followed by idling the main looper before
 * mediaStatus is read. The shared playlist holds a clear HLS intro and a Widevine-protected DASH
 * movie, built from interface proxies that answer only getConfig. Each test changes the receiver
 * through load, addSource or removeSource, then checks the queue, current item, position, rate and
 * player state. tearDown disposes the cache and resets CastContext so no session carries into the
 * next test.
 */
package com.bitmovin.player.core.cast

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.coroutines.DefaultScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.util2.CastDependencyCreator
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SessionCacheTest {
    private val castContext = CastContext.getSharedInstance(RuntimeEnvironment.getApplication())
    private val eventEmitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    /**
     * The cache uses the same context and emitter the tests observe, and it is created before the
     * session below is started.
     */
    private val sessionCache = SessionCache(castContext, RemoteControlConfig(), eventEmitter, CastDependencyCreator(), DefaultScopeProvider())
    private val session = castContext.sessionManager.startSession("TV")
    /**
     * Index 0 is the clear HLS intro; index 1 is the DASH movie, whose Widevine licence URL the
     * receiver must get in its custom data.
     */
    private val playlist = PlaylistConfig(
        listOf(
            source(SourceConfig("https://cdn.example/intro.m3u8", SourceType.Hls)),
            source(SourceConfig("https://cdn.example/movie.mpd", SourceType.Dash, drmConfig = WidevineConfig("https://license.example/wv"))),
        ),
    )

    @After
    fun tearDown() {
        sessionCache.dispose()
        CastContext.reset()
    }

    @Test
    fun `the playlist loads on the receiver at the source and position playing locally, with its DRM`() {
        val infos = mutableListOf<String>()
        // Collects Info messages; exactly one is expected for a load.
        eventEmitter.on(PlayerEvent.Info::class) { infos += it.message }

        // Starts on the second source at 12 s with rate 1.5 and autoplay, so the status should
        // show movie.mpd at 12_000 ms, playing.
        sessionCache.load(playlist, 1.5f, autoPlay = true, initialSourceIndex = 1, startPosition = 12.0)
        shadowOf(Looper.getMainLooper()).idle()

        val status = session.remoteMediaClient.mediaStatus!!
        assertEquals(2, status.queueItemCount)
        assertEquals("https://cdn.example/movie.mpd", status.mediaInfo!!.contentId)
        // The licence URL travels inside the mediaInfo customData, under drmConfig.licenseUrl.
        assertEquals(
            "https://license.example/wv",
            status.mediaInfo!!.customData!!.getJSONObject("drmConfig").getString("licenseUrl"),
        )
        // Seconds become milliseconds on the receiver: 12.0 s is 12_000.
        assertEquals(12_000L, status.streamPosition)
        assertEquals(1.5, status.playbackRate, 0.0)
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, status.playerState)
        assertEquals(1, infos.size)
    }

    @Test
    fun `a receiver already holding the playlist keeps playing it unless the reload is forced`() {
        val client = session.remoteMediaClient
        sessionCache.load(playlist, 1f, autoPlay = false)
        shadowOf(Looper.getMainLooper()).idle()
        // Moves the paused receiver to 30 s, so the next load can show whether anything was
        // restarted.
        client.seek(com.google.android.gms.cast.MediaSeekOptions.Builder().setPosition(30_000).build())

        // The same playlist again: the receiver keeps its paused state and its 30 s position, even
        // though autoPlay is now true.
        sessionCache.load(playlist, 1f, autoPlay = true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.mediaStatus!!.playerState)
        assertEquals(30_000L, client.mediaStatus!!.streamPosition)

        // Reversed sources count as a different playlist, so it is loaded fresh: movie.mpd is now
        // at index 0 and starts from 0.
        sessionCache.load(playlist.copy(sources = playlist.sources.reversed()), 1f, autoPlay = true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://cdn.example/movie.mpd", client.mediaStatus!!.mediaInfo!!.contentId)
        assertEquals(0L, client.mediaStatus!!.streamPosition)

        // With forceReload, the same reversed playlist is sent again and honours startPosition, so
        // 5.0 s becomes 5_000 ms.
        sessionCache.load(playlist.copy(sources = playlist.sources.reversed()), 1f, autoPlay = true, startPosition = 5.0, forceReload = true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5_000L, client.mediaStatus!!.streamPosition)
    }

    @Test
    fun `a source added to or removed from the playlist is added to or removed from the receiver's queue`() {
        sessionCache.load(playlist, 1f, autoPlay = true, initialSourceIndex = 1)
        shadowOf(Looper.getMainLooper()).idle()
        val client = session.remoteMediaClient
        // Lists the content IDs of the receiver queue in queue order.
        fun contentIds() = (0 until client.mediaQueue.itemCount).map { client.mediaQueue.getItemAtIndex(it)!!.media!!.contentId }

        // Inserting at index 1 places the progressive source between the intro and the movie; the
        // assertion runs without idling, so the queue change is visible at once.
        sessionCache.addSource(source(SourceConfig("https://cdn.example/extra.mp4", SourceType.Progressive), PlaybackSource::class.java), 1)
        assertEquals(listOf("https://cdn.example/intro.m3u8", "https://cdn.example/extra.mp4", "https://cdn.example/movie.mpd"), contentIds())
        // Removing the intro shrinks the queue but leaves the current item on movie.mpd.
        sessionCache.removeSource(playlist.sources[0])
        assertEquals(listOf("https://cdn.example/extra.mp4", "https://cdn.example/movie.mpd"), contentIds())
        assertEquals("https://cdn.example/movie.mpd", client.mediaStatus!!.mediaInfo!!.contentId)
    }

    /**
     * Builds a dynamic proxy implementing the given Source type: getConfig returns config and
     * every other method returns null. The type parameter lets addSource receive a PlaybackSource.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Source> source(config: SourceConfig, type: Class<T> = Source::class.java as Class<T>): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, _ ->
            if (method.name == "getConfig") config else null
        } as T
}
