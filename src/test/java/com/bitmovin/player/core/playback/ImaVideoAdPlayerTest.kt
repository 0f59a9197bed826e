/*
 * Checks that ImaVideoAdPlayer, wrapped around a DispatchingPlayer over a reflective Player proxy,
 * turns player events into IMA VideoAdPlayerCallback calls. It also checks that the ad player's
 * own events reach a PlayerEventEmitter through AdEventForwarder2. The proxy keeps the handler
 * passed to each on(KClass, ...) call, and the test fires events by invoking those handlers
 * directly. The end of the main content is signalled through the state store given to
 * ImaMainContentObserver.
 */
package com.bitmovin.player.core.playback

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads2.ImaMainContentObserver
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.core.ads.AdEventForwarder2
import com.bitmovin.player.core.events.PlayerEventEmitter
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class ImaVideoAdPlayerTest {
    /**
     * One handler per event class, filled when the proxy sees on; emit reads it with getValue, so
     * an event type nobody subscribed to throws.
     */
    private val listeners = mutableMapOf<KClass<*>, (Event) -> Unit>()

    // The ad player: it keeps the actions subscribed through the Kotlin on(), so the test can emit its events
    private val player = Proxy.newProxyInstance(Player::class.java.classLoader, arrayOf(Player::class.java)) { _, method, args ->
        @Suppress("UNCHECKED_CAST")
        if (method.name == "on" && args?.size == 2 && args[0] is KClass<*>) listeners[args[0] as KClass<*>] = args[1] as (Event) -> Unit
        // Answers every other Player call: 10.0 for doubles, 0 for ints, false for booleans and
        // null otherwise, since a proxy returning null for a primitive return type would fail on
        // unboxing.
        when (method.returnType) {
            Double::class.java -> 10.0
            Int::class.java -> 0
            Boolean::class.java -> false
            else -> null
        }
    } as Player

    @Test
    fun `the ad player's playback reaches IMA and the player's listeners under the callbacks they declare`() {
        val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
        val calls = mutableListOf<String>()
        // Records each callback name in call order; hashCode and equals are answered directly so
        // they are not recorded and stay consistent.
        val imaCallback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoAdPlayer.VideoAdPlayerCallback::class.java)) { self, method, args ->
            when (method.name) {
                "hashCode" -> 0
                "equals" -> self === args[0]
                else -> null.also { calls += method.name }
            }
        } as VideoAdPlayer.VideoAdPlayerCallback
        val forwarded = mutableListOf<String>()
        val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper())).apply {
            listOf(PlayerEvent.Play::class, PlayerEvent.Playing::class, PlayerEvent.Paused::class, PlayerEvent.TimeChanged::class)
                .forEach { type -> on(type) { forwarded += it.javaClass.simpleName } }
        }
        // AdEventForwarder2 passes the dispatching player's events on to emitter, whose
        // subscriptions fill forwarded.
        val dispatchingPlayer = DispatchingPlayer(player).apply { addCallback(AdEventForwarder2(emitter)) }
        val imaPlayer = ImaVideoAdPlayer(
            dispatchingPlayer,
            ImaMainContentObserver(store, ScopeProvider.create(), PlayerConfig()),
        )
        imaPlayer.addCallback(imaCallback)
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Source::class.java)) { _, method, _ ->
            if (method.name == "getConfig") SourceConfig.fromUrl("http://127.0.0.1/ad.m3u8") else null
        } as Source
        imaPlayer.loadAd(AdMediaInfo("http://127.0.0.1/ad.m3u8"), stubPodInfo())

        // Invokes the handler registered for the event's exact class.
        fun emit(event: Event) = listeners.getValue(event::class)(event)
        emit(SourceEvent.Loaded(source))
        emit(PlayerEvent.Play(0.0))
        emit(PlayerEvent.Playing(0.0))
        emit(PlayerEvent.TimeChanged(5.0))
        emit(PlayerEvent.Paused(5.0))
        emit(PlayerEvent.Play(5.0))
        emit(PlayerEvent.PlaybackFinished())
        emit(PlayerEvent.Error(com.bitmovin.player.api.deficiency.PlayerErrorCode.General, "failed"))
        // the main content ends
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Finished))
        // The emitter delivers through a main-looper handler, so the looper is drained before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()

        // Expected mapping in order: Loaded to onLoaded, first Play to onPlay, TimeChanged to
        // onAdProgress, Paused to onPause, second Play to onResume, PlaybackFinished to onEnded,
        // Error to onError; Playing gives no call.
        assertEquals(
            listOf("onLoaded", "onPlay", "onAdProgress", "onPause", "onResume", "onEnded", "onError", "onContentComplete"),
            calls,
        )
        // the ad player's own events reach the player's listeners
        assertEquals(listOf("Play", "Playing", "TimeChanged", "Paused", "Play"), forwarded)
    }

    /**
     * Every AdPodInfo method returns null.
     */
    private fun stubPodInfo() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdPodInfo::class.java)) { _, _, _ -> null } as AdPodInfo
}
