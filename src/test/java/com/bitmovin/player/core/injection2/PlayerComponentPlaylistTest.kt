/*
 * Serves the same silent WAV under two paths and plays them as a two-source playlist through the
 * main graph. A PlaylistTransition listener collects each transition, and idleUntil drives the
 * looper until the first one arrives. The test then checks that this transition went from the
 * first source to the second, and that the session's current source is now the second.
 */
package com.bitmovin.player.core.injection2

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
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
 * Behind the licence check: the main player's graph, built without its player, loads a playlist of two
 * half-second sources from 127.0.0.1 and moves from the first to the second.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerComponentPlaylistTest {
    /**
     * One byte array backs both paths, so the two sources differ only by URL, which is all the
     * asserts compare.
     */
    private val wav = silentWav(4000)
    private val server = serveFiles(mapOf("/a.wav" to wav, "/b.wav" to wav))

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a playlist of two sources plays from the first into the second with PlaylistTransition`() {
        val sources = listOf("/a.wav", "/b.wav").map {
            Source.create(SourceConfig("http://127.0.0.1:${server.address.port}$it", SourceType.Progressive))
        }
        val graph = MainGraph(RuntimeEnvironment.getApplication())
        val transitions = mutableListOf<PlayerEvent.PlaylistTransition>()
        graph.eventBus.on(PlayerEvent.PlaylistTransition::class) { transitions += it }
        val session = graph.load(sources).playbackInfo
        session.play()
        // Returns as soon as one transition has been recorded, using idleUntil's default limit.
        idleUntil { transitions.isNotEmpty() }

        assertEquals(listOf(sources[0].config.url to sources[1].config.url), transitions.map { it.from.config.url to it.to.config.url })
        // Read after the transition: session.source follows the playlist's current item, not the
        // first one loaded.
        assertEquals(sources[1].config.url, session.source.config.url)
        session.dispose()
    }
}
