/*
 * Checks that MuteController passes the local volume to the player on the main looper and stops
 * after dispose. A dynamic proxy stands in for ExoPlayerAdapter and logs each setVolume call along
 * with the thread it ran on. A listener logs Muted events into the same list.
 */
package com.bitmovin.player.core.source2

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.PlayerAction2
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MuteControllerTest {
    @Test
    fun `the local volume reaches the player on the main scope until the controller is disposed`() {
        val calls = mutableListOf<String>()
        // The proxy logs setVolume only and returns null for every call, so no other player method
        // has any effect.
        val exoPlayer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayerAdapter::class.java)) { _, method, args ->
            val thread = if (Looper.myLooper() == Looper.getMainLooper()) "main" else "other"
            if (method.name == "setVolume") calls += "volume ${args[0]} on $thread"
            null
        } as ExoPlayerAdapter
        val store = DefaultPlayerStateStore(RegistryImpl(), PlayerStore())
        val eventEmitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
        eventEmitter.on(PlayerEvent.Muted::class) { calls += "muted" }
        val controller = MuteController(ScopeProvider.create(), store, eventEmitter, exoPlayer)
        val mainLooper = shadowOf(Looper.getMainLooper())

        // The first idle lets the controller apply the initial volume, which shows up as "volume
        // 1.0 on main".
        mainLooper.idle()
        store.dispatch(PlayerAction2.MuteLocalVolume)
        mainLooper.idle()
        // After dispose, the unmute action adds nothing to the list, which proves that no later
        // volume reaches the player.
        controller.dispose()
        store.dispatch(PlayerAction2.UnmuteLocalVolume)
        mainLooper.idle()

        // The order shows the player volume is set to 0.0 before the Muted event is delivered.
        assertEquals(listOf("volume 1.0 on main", "volume 0.0 on main", "muted"), calls)
    }
}
