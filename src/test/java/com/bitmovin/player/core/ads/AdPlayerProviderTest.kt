/*
 * Builds an AdPlayerProvider with a key, a player store and an AdEventForwarder2 that forwards to
 * a separate main emitter. It then plays a silent WAV served from a local server. The licensing
 * URL points at a StandInLicensingServer, so any licence POST made while the ad player is built
 * would be recorded. The listener records start and finish, the main emitter records forwarded
 * Play and Playing, and the main looper is advanced until the ad finishes.
 */
package com.bitmovin.player.core.ads

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.licensing.StandInLicensingServer
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.serveFiles
import com.bitmovin.player.core.silentWav
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The ad player as the ads module builds it: the advertising graph, with no licence call, plays a progressive ad from 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class AdPlayerProviderTest {
    // Half a second of 8 kHz mono silence
    private val wav = silentWav(4000)
    private val server = serveFiles(mapOf("/ad.wav" to wav))
    /**
     * The property is set before the provider is built and cleared in stop().
     */
    private val licensing = StandInLicensingServer().also { System.setProperty("com.bitmovin.player.licensingUrl", it.url) }

    @After
    fun stop() {
        server.stop(0)
        licensing.close()
        System.clearProperty("com.bitmovin.player.licensingUrl")
    }

    @Test
    fun `the ad player is built without a licence call and plays a progressive ad to its end`() {
        val mainEvents = PlayerEventEmitter(Handler(Looper.getMainLooper()))
        val forwarded = mutableListOf<String>()
        // Only Play and Playing are listened for, so other forwarded events do not show up in
        // `forwarded`.
        listOf(PlayerEvent.Play::class, PlayerEvent.Playing::class).forEach { type ->
            mainEvents.on(type) { forwarded += it.javaClass.simpleName }
        }
        val calls = mutableListOf<String>()
        val provider = AdPlayerProvider(
            RuntimeEnvironment.getApplication(), PlayerConfig(key = "some-key"),
            DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), AdEventForwarder2(mainEvents),
        )
        val adPlayer = provider.getPlayer()
        adPlayer.addCallback(object : AdPlayerListener {
            override fun onStart() { calls += "start" }
            override fun onFinish() { calls += "finish" }
        })

        adPlayer.loadUrl("http://127.0.0.1:${server.address.port}/ad.wav")
        adPlayer.play()
        // At most 1000 rounds. Each advances the main looper by 10 ms and sleeps 2 ms in real
        // time; once "finish" is recorded, the remaining rounds do nothing.
        repeat(1000) {
            if ("finish" in calls) return@repeat
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
        }

        // Start and finish each happen exactly once, in that order.
        assertEquals(listOf("start", "finish"), calls)
        assertEquals(listOf("Play", "Playing"), forwarded)
        // 4000 samples at 8 kHz gives 4000 / 8000 = 0.5 s, within a tolerance of 0.01.
        assertEquals(0.5, adPlayer.duration, 0.01)
        // No licence request reached the server, even though the config carries a key.
        assertTrue(licensing.posts.isEmpty())
        provider.dispose()
    }
}
