/*
 * Wires the cast stack on the shared CastContext and drives a PlaybackServiceBase through a
 * started cast session. The stack includes a state store, player and cast emitters, session
 * handler, controller, messaging session and session cache. The service gets its sources from a
 * one-source provider built with java.lang.reflect.Proxy. The test loads the playlist through the
 * session cache, then calls play, pause and seek on the service, idling the main looper after each
 * step. It checks both the remote media client and the store's playback state, plus the events
 * sent to player listeners. tearDown disposes every component before calling CastContext.reset.
 */
package com.bitmovin.player.core.source2

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.coroutines.DefaultScopeProvider
import com.bitmovin.player.core.cast.CastController
import com.bitmovin.player.core.cast.CastSession2
import com.bitmovin.player.core.cast.CastSessionHandler
import com.bitmovin.player.core.cast.CastSessionListener2
import com.bitmovin.player.core.cast.PlaylistStateAggregator
import com.bitmovin.player.core.cast.SessionCache
import com.bitmovin.player.core.events.CastEventEmitter
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.util2.CastDependencyCreator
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
class CastPlaybackServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val castContext = CastContext.getSharedInstance(app)
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val eventEmitter = PlayerEventEmitter(mainHandler)
    private val castEventEmitter = CastEventEmitter(mainHandler)
    private val sessionHandler = CastSessionHandler(app, castContext, CastSessionListener2(store, eventEmitter, castEventEmitter))
    private val castController = CastController(castContext, PlaylistStateAggregator(), castEventEmitter, eventEmitter, mainHandler)
    private val messagingService = CastSession2(castContext, eventEmitter, castEventEmitter, castController)
    private val sessionCache = SessionCache(castContext, RemoteControlConfig(), eventEmitter, CastDependencyCreator(), DefaultScopeProvider())
    /**
     * The proxy answers by method name alone: getConfig returns an HLS config and every other
     * method returns null. A method with a primitive return type would therefore throw
     * NullPointerException when unboxing that null.
     */
    private val source = proxy<PlaybackSource> { if (it == "getConfig") SourceConfig("https://cdn.example/a.m3u8", SourceType.Hls) else null }
    private val sourceProvider = proxy<SourceProvider> { if (it == "getSources") listOf(source) else null }
    private val service = PlaybackServiceBase(
        store, sourceProvider, sessionCache, castContext, messagingService, mainHandler, eventEmitter, proxy<ConfigService> { null },
    )
    /**
     * The session is started while the fields are built, so session.remoteMediaClient is available
     * as soon as the test starts.
     */
    private val session = castContext.sessionManager.startSession("TV")

    @After
    fun tearDown() {
        service.dispose()
        sessionCache.dispose()
        messagingService.dispose()
        castController.dispose()
        sessionHandler.dispose()
        // CastContext.reset runs last, after every object that holds the context has been
        // disposed.
        CastContext.reset()
    }

    @Test
    fun `play, pause and seek reach the receiver, and its state comes back as the player's`() {
        val events = mutableListOf<String>()
        eventEmitter.on(PlayerEvent.Play::class) { events += "play" }
        eventEmitter.on(PlayerEvent.Paused::class) { events += "paused" }
        eventEmitter.on(PlayerEvent.CastPaused::class) { events += "cast paused" }
        val client = session.remoteMediaClient
        // The playlist is loaded with autoPlay off, so the receiver is not playing until
        // service.play is called.
        sessionCache.load(PlaylistConfig(sourceProvider.sources), 1f, autoPlay = false)
        idle()

        service.play()
        idle()
        assertEquals(true, client.isPlaying)
        assertEquals(PlaybackState.Playing, store.playbackState.state.value)

        service.pause()
        service.seek(42.0)
        idle()
        assertEquals(true, client.isPaused)
        // A seek to 42.0 seconds reaches the receiver as a stream position of 42000 ms.
        assertEquals(42_000L, client.mediaStatus!!.streamPosition)
        assertEquals(PlaybackState.Paused, store.playbackState.state.value)
        // One play call gives one Play event, while the pause gives both Paused and CastPaused, in
        // that order.
        assertEquals(listOf("play", "paused", "cast paused"), events)

        // A seek after the end loads the playlist again, paused at the position.
        service.play()
        idle()
        client.finish()
        idle()
        assertEquals(PlaybackState.Finished, store.playbackState.state.value)
        service.seek(10.0)
        idle()
        // A 10.0 second seek becomes 10000 ms, and the reloaded item is paused rather than
        // playing.
        assertEquals(10_000L, client.mediaStatus!!.streamPosition)
        assertEquals(true, client.isPaused)
    }

    /**
     * Runs every task queued on the main looper, including work the emitters and controller post
     * through mainHandler.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * T is reified so T::class.java can name the interface at runtime. Method arguments and the
     * proxy itself are ignored.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T
}
