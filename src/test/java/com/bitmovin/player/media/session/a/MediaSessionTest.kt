/*
 * Checks the MediaSession wrapper through the media3 player it exposes, and through
 * MediaSessionService. FakePlayer's values map answers the player's getters and its calls list
 * records commands. The tests emit player and source events, idle the main looper to run posted
 * work, then read the media3 player's state or the recorded calls. A proxied Source answers a
 * titled config, a loaded state and a 60 s duration. TestService hands out a settable session and
 * reports each controller's library version.
 */
package com.bitmovin.player.media.session.a

import android.app.Notification
import android.os.Looper
import androidx.media3.common.Player as Media3Player
import androidx.media3.session.MediaSession.ControllerInfo as M3ControllerInfo
import com.bitmovin.player.FakePlayer
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.session.ControllerInfo
import com.bitmovin.player.api.media.session.MediaSession
import com.bitmovin.player.api.media.session.MediaSessionService
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MediaSessionTest {
    private val fake = FakePlayer()
    private val config = SourceConfig("http://127.0.0.1/v.mpd", SourceType.Dash, title = "Clip", description = "A clip")
    private val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Source::class.java)) { _, method, _ ->
        when (method.name) {
            "getConfig" -> config
            "getLoadingState" -> LoadingState.Loaded
            "getDuration" -> 60.0
            else -> null
        }
    } as Source
    private val session = MediaSession(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), fake.player)
    /**
     * The media3 player behind the session, read as a controller would see it; the wrapper's
     * media3 session is asserted non-null here.
     */
    private val sessionPlayer = session.toSessionWrapper().media3Session!!.player

    /**
     * Runs what was posted to the main looper, so state read afterwards reflects the events
     * emitted before.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun release() = session.release()

    @Test
    fun `the session shows the player's state and its commands reach the player`() {
        // Before any source is loaded, the session is expected to report STATE_IDLE.
        assertEquals(Media3Player.STATE_IDLE, sessionPlayer.playbackState)

        fake.values += mapOf("getSource" to source, "isPlaying" to true, "getCurrentTime" to 12.0)
        fake.eventEmitter.emit(SourceEvent.Loaded(source))
        fake.eventEmitter.emit(PlayerEvent.Playing(12.0))
        idle()
        assertEquals(Media3Player.STATE_READY, sessionPlayer.playbackState)
        assertTrue(sessionPlayer.playWhenReady)
        // Seconds become milliseconds: a 60 s duration is 60_000 and a current time of 12 s is
        // 12_000.
        assertEquals(60_000L, sessionPlayer.duration)
        assertEquals(12_000L, sessionPlayer.currentPosition)
        assertEquals("Clip", sessionPlayer.mediaMetadata.title.toString())

        sessionPlayer.pause()
        // 30_000 ms reaches the player as seek(30.0), in seconds.
        sessionPlayer.seekTo(30_000L)
        idle()
        assertEquals(listOf("pause()", "seek(30.0)"), fake.calls)
        fake.eventEmitter.emit(PlayerEvent.Paused(12.0))
        fake.eventEmitter.emit(PlayerEvent.Seeked())

        // A finished playback is expected to show as STATE_ENDED.
        fake.eventEmitter.emit(PlayerEvent.PlaybackFinished())
        idle()
        assertEquals(Media3Player.STATE_ENDED, sessionPlayer.playbackState)

        // A source loaded after the end is ready, before it is played
        fake.values += mapOf("isPlaying" to false)
        fake.eventEmitter.emit(SourceEvent.Unloaded())
        fake.eventEmitter.emit(SourceEvent.Loaded(source))
        idle()
        assertEquals(Media3Player.STATE_READY, sessionPlayer.playbackState)

        session.release()
        assertTrue(session.isReleased)
    }

    @Test
    fun `the session service hands the app's session to a controller`() {
        var controllerVersion = -1
        val service = Robolectric.buildService(TestService::class.java).create().get()
        service.session = session
        service.onVersion = { controllerVersion = it }

        // The 7 passed here is media3's library version argument, which the test expects back
        // through ControllerInfo.libraryVersion.
        val controller = M3ControllerInfo.createTestOnlyControllerInfo("com.example", 1, 2, 7, 3, false, android.os.Bundle.EMPTY)
        // The service is expected to call onGetSession with the converted controller and return
        // the wrapper's own media3 session.
        assertSame(session.toSessionWrapper().media3Session, service.onGetSession(controller))
        assertEquals(7, controllerVersion)
    }

    @Test
    fun `a session added to the service shows the player's state in its notification until it is removed`() {
        val service = Robolectric.buildService(TestService::class.java).create().get()
        fake.values += mapOf("getSource" to source, "isPlaying" to true)
        fake.eventEmitter.emit(SourceEvent.Loaded(source))
        fake.eventEmitter.emit(PlayerEvent.Playing(0.0))
        service.addSession(session)
        idle()
        assertTrue(service.isSessionAdded(session))
        // Robolectric keeps the service's last foreground notification; its title is expected to
        // be the source's title.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Clip", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        service.removeSession(session)
        idle()
        assertFalse(service.isSessionAdded(session))
    }

    class TestService : MediaSessionService() {
        var session: MediaSession? = null
        var onVersion: (Int) -> Unit = {}

        /**
         * Reports the version first, then returns the stored session, which is null until a test
         * sets it.
         */
        override fun onGetSession(controllerInfo: ControllerInfo): MediaSession? {
            onVersion(controllerInfo.libraryVersion)
            return session
        }
    }
}
