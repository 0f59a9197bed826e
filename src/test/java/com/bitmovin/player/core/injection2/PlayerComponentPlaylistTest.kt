package com.bitmovin.player.core.injection2

import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerConfig
import com.bitmovin.player.core.source2.LicenseKeyHolder
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Behind the licence check: the main player's graph, built without its player, loads a playlist of two
 * half-second sources from 127.0.0.1 and moves from the first to the second.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerComponentPlaylistTest {
    private val wav = ByteBuffer.allocate(44 + 4000).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()).putInt(36 + 4000).put("WAVEfmt ".toByteArray())
        putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
        put("data".toByteArray()).putInt(4000)
        repeat(4000) { put(0x80.toByte()) }
    }.array()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, wav.size.toLong())
            exchange.responseBody.write(wav)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a playlist of two sources plays from the first into the second with PlaylistTransition`() {
        val component = PlayerComponent.factory().create2(
            RuntimeEnvironment.getApplication(), PlayerConfig(key = "graph-test"), LicenseKeyHolder("graph-test"),
            ExoPlayerConfig(emptyList(), false, false, false, true, true, emptySet(), null, null),
        )
        val sources = listOf("/a.wav", "/b.wav").map {
            Source.create(SourceConfig("http://127.0.0.1:${server.address.port}$it", SourceType.Progressive))
        }
        // The graph's event bus, read from the component as its player would be handed it
        val eventBus = component.javaClass.getDeclaredField("eventBusProvider").apply { isAccessible = true }
            .get(component).let { (it as javax.inject.Provider<*>).get() as EventEmitter2 }
        val transitions = mutableListOf<PlayerEvent.PlaylistTransition>()
        eventBus.on(PlayerEvent.PlaylistTransition::class) { transitions += it }
        val playlist = component.playlistFactory.create3(PlaylistConfig(sources))
        playlist.stateStore.initialize(playlist)
        val session = playlist.playbackInfo
        session.play()
        repeat(3000) {
            if (transitions.isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(2)
        }

        assertEquals(listOf(sources[0].config.url to sources[1].config.url), transitions.map { it.from.config.url to it.to.config.url })
        assertEquals(sources[1].config.url, session.source.config.url)
        session.dispose()
    }
}
