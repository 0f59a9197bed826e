package com.bitmovin.player.core.source2

import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.LoadControl
import com.bitmovin.player.core.renderer.CustomRenderersFactory
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.pause
import com.bitmovin.player.core.store.play
import com.bitmovin.player.core.timeshift.PlaybackTimeTranslator
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/** Plays one second of audio served from 127.0.0.1 through the store, PlayerStateSync and PlaybackStateHandler. */
@RunWith(RobolectricTestRunner::class)
class PlaybackStateHandlerTest {
    private val wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()).putInt(36 + 8000).put("WAVEfmt ".toByteArray())
        putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
        put("data".toByteArray()).putInt(8000)
        repeat(8000) { put(0x80.toByte()) }
    }.array()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, wav.size.toLong())
            exchange.responseBody.write(wav)
            exchange.close()
        }
        start()
    }
    private val context = RuntimeEnvironment.getApplication()
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    private val player = ExoPlayer.Builder(context, CustomRenderersFactory(context, emitter, { _, _ -> }, emptyList(), true, true, emptySet()))
        .setLoadControl(LoadControl())
        .build()

    @After
    fun tearDown() {
        player.release()
        server.stop(0)
    }

    private fun pumpUntil(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
        }
    }

    @Test
    fun `play and pause reach the player with their events, and the end of the media gives PlaybackFinished`() {
        // The ExoPlayer wrapper's calls, answered by the player itself
        val exoPlayer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayerAdapter::class.java)) { _, method, args ->
            val name = if (method.name == "getSuppressionReason") "getPlaybackSuppressionReason" else method.name
            ExoPlayer::class.java.getMethod(name, *method.parameterTypes).invoke(player, *(args ?: emptyArray()))
        } as ExoPlayerAdapter
        val service = object : PlaybackService {
            val calls = mutableListOf<String>()
            override fun play() { calls += "play"; player.play() }
            override fun pause() { calls += "pause"; player.pause() }
        }
        val timeTranslator = object : PlaybackTimeTranslator {
            override fun syncTime() = Unit
            override fun dispose() = Unit
        }
        val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
        val events = mutableListOf<String>()
        listOf(PlayerEvent.Ready::class, PlayerEvent.Play::class, PlayerEvent.Playing::class, PlayerEvent.Paused::class, PlayerEvent.PlaybackFinished::class)
            .forEach { type -> emitter.on(type) { events += it.javaClass.simpleName } }
        PlayerStateSync(store, emitter, exoPlayer)
        PlaybackStateHandler(ScopeProvider.create(), store, emitter, service, null, timeTranslator)

        player.setMediaItem(MediaItem.fromUri("http://127.0.0.1:${server.address.port}/a.wav"))
        player.prepare()
        pumpUntil { player.playbackState == Player.STATE_READY }
        store.play(emitter)
        pumpUntil { "Playing" in events }
        store.pause(emitter, false)
        ShadowLooper.idleMainLooper()
        // Robolectric's audio sink takes the samples at once, so the position may already stand at the end here
        val stateAtPause = player.playbackState
        assertEquals(false, player.playWhenReady)
        store.play(emitter)
        pumpUntil { player.playbackState == Player.STATE_ENDED && "PlaybackFinished" in events }

        assertEquals(listOf("Ready", "Play", "Playing", "Paused", "Play", "Playing", "PlaybackFinished"), events)
        assertEquals(listOf("play", "play", "pause", "play", "play", "pause"), service.calls)
        assertEquals(Player.STATE_READY, stateAtPause)
        assertEquals(Player.STATE_ENDED, player.playbackState)
    }
}
