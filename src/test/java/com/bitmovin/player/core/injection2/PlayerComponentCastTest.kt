/*
 * Drives casting through the main graph. Casting is initialised, a graph is built, a one-source
 * HLS playlist is loaded, and then a session is started on the shared CastContext under the name
 * "TV". Each step posts work to the main looper, so each one is followed by idling it; that way
 * the cast events and the receiver's media status have settled before the asserts. The shared
 * CastContext is reset after each test.
 */
package com.bitmovin.player.core.injection2

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.casting.BitmovinCastManager
import com.google.android.gms.cast.framework.CastContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Behind the licence check, with casting initialised: the graph's cast nodes build the playlist's cast
 * player, a session started on the receiver stand-in loads the playlist's source there until it ends.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerComponentCastTest {
    @After
    fun reset() = CastContext.reset()

    @Test
    fun `a cast session started on the receiver gives CastStarted and the source plays there until it ends`() {
        // Called before MainGraph is built, so casting is already initialised when the graph's
        // cast nodes are created.
        BitmovinCastManager.initialize()
        val context = RuntimeEnvironment.getApplication()
        val graph = MainGraph(context)
        val events = mutableListOf<String>()
        listOf(PlayerEvent.CastStarted::class, PlayerEvent.CastStopped::class).forEach { type ->
            graph.eventBus.on(type) { events += it.javaClass.simpleName }
        }
        val source = Source.create(SourceConfig("https://cdn.example/a.m3u8", SourceType.Hls))
        val session = graph.load(listOf(source)).playbackInfo
        // Runs the playlist's load on the main looper before any cast session exists.
        ShadowLooper.idleMainLooper()

        val castSession = CastContext.getSharedInstance(context).sessionManager.startSession("TV")
        // Idling after startSession and again after play lets the session start and the load on
        // the receiver run before anything is checked.
        ShadowLooper.idleMainLooper()
        session.play()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("CastStarted"), events)
        // The receiver's media status carries the source URL as its content id, which shows the
        // playlist's source was loaded there.
        assertEquals("https://cdn.example/a.m3u8", castSession.remoteMediaClient.mediaStatus?.mediaInfo?.contentId)
        assertEquals(true, session.isPlaying())

        // Ending the session with true, then idling, gives CastStopped after CastStarted, with no
        // other cast event in between.
        CastContext.getSharedInstance(context).sessionManager.endCurrentSession(true)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("CastStarted", "CastStopped"), events)
    }
}
