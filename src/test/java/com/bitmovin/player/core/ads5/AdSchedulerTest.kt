/*
 * Runs a progressive ad item through AdScheduler with a reflection proxy as the ad Player.
 * Alongside the event names, the test collects the AdBreak and Ad objects that the start and end
 * events carry. After scheduling and idling the main looper, it checks that the proxy was given
 * the AdSource URL to load. It then feeds Load, Play, TimeChanged and PlaybackFinished to the
 * listeners the scheduler code registered on the proxy. Finally it checks the event order, the
 * item's final status, and that the break and the ad are still present in their end events.
 */
package com.bitmovin.player.core.ads5

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.timeService
import com.bitmovin.player.core.ads2.stub
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class AdSchedulerTest {
    @Test
    fun `a progressive ad item plays on the ad player, and the content resumes after it`() {
        val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
        val events = mutableListOf<String>()
        // Paused is not among the recorded types, so the expected list below has no content pause
        // in it.
        val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper())).apply {
            listOf(
                PlayerEvent.Play::class, PlayerEvent.AdBreakStarted::class, PlayerEvent.AdStarted::class,
                PlayerEvent.AdQuartile::class, PlayerEvent.AdFinished::class, PlayerEvent.AdBreakFinished::class,
            ).forEach { type -> on(type) { events += it.javaClass.simpleName } }
        }
        // Filled by the start and finish listeners in that order, so breaks[0] comes from
        // AdBreakStarted and breaks[1] from AdBreakFinished.
        val breaks = mutableListOf<AdBreak?>()
        var finishedAd: Ad? = null
        emitter.on(PlayerEvent.AdBreakStarted::class) { breaks += it.adBreak }
        emitter.on(PlayerEvent.AdBreakFinished::class) { breaks += it.adBreak }
        emitter.on(PlayerEvent.AdFinished::class) { finishedAd = it.ad }
        val listeners = mutableListOf<Pair<KClass<*>, (Event) -> Unit>>()
        var loaded: Source? = null
        // The ad player: it keeps the actions subscribed to its events and the source it is given
        val player = Proxy.newProxyInstance(Player::class.java.classLoader, arrayOf(Player::class.java)) { _, method, args ->
            @Suppress("UNCHECKED_CAST")
            when {
                // Only subscriptions made through on are kept here. A load call that receives a
                // Source stores it in loaded.
                method.name == "on" && args?.getOrNull(0) is KClass<*> -> listeners += args[0] as KClass<*> to args[1] as (Event) -> Unit
                method.name == "load" && args?.getOrNull(0) is Source -> loaded = args[0] as Source
            }
            // Every Double getter answers 10.0, and the time of 8.0 fed below is measured against
            // that value.
            if (method.returnType == Double::class.java) 10.0 else if (method.returnType == Boolean::class.java) false else null
        } as Player
        fun emit(event: Event) = listeners.filter { it.first == event::class }.forEach { it.second(event) }
        val adPlayer = DispatchingPlayer(player)
        // The AdEventEmitter is registered as a callback of the DispatchingPlayer and is also
        // handed to the scheduler.
        val adEventEmitter = AdEventEmitter(adPlayer, emitter, timeService { 60.0 }).also { adPlayer.addCallback(it) }
        // The scheduler, the AdEventEmitter and the ad player all share the one DispatchingPlayer,
        // and the trailing lambda returns true on every call.
        val scheduler = AdScheduler(
            adPlayer, Handler(Looper.getMainLooper()), store, ScopeProvider.create(), timeService { 60.0 }, stub(),
            adEventEmitter, emitter,
        ) { true }
        val item = AdPlayer(AdItem(listOf(AdSource(AdSourceType.Progressive, "http://127.0.0.1/ad.mp4", 5.0, 5.0)), "pre", null))
        AdItemHandler().requestAd(item)
        // The playback status is set to Play before scheduling, as if content were already
        // running.
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))

        scheduler.scheduleAdItem(item)
        // Lets the posted scheduling work run. Until this idle, loaded is still null.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("http://127.0.0.1/ad.mp4", loaded?.config?.url)
        // Load goes out through the listeners kept on the proxy and carries the source that the
        // proxy was given.
        emit(SourceEvent.Load(loaded!!))
        emit(PlayerEvent.Play(0.0))
        // A time of 8.0 against the 10.0 duration passes the 2.5, 5.0 and 7.5 marks, which matches
        // the three AdQuartile entries expected below.
        emit(PlayerEvent.TimeChanged(8.0))
        emit(PlayerEvent.PlaybackFinished())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf(
                "AdBreakStarted", "AdStarted", "AdQuartile", "AdQuartile", "AdQuartile", "AdFinished", "AdBreakFinished", "Play",
            ),
            events,
        )
        // The item ends DESTROYED once the content has resumed.
        assertEquals(AdItemStatus.DESTROYED, item.status)
        // The ad and its break are still known when their end is reported
        assertNotNull(finishedAd)
        // The start and the finish report an equal break, so the break is still known, and
        // unchanged, when it ends.
        assertNotNull(breaks[0])
        assertEquals(breaks[0], breaks[1])
    }
}
