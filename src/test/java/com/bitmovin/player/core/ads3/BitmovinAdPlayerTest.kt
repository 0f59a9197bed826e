package com.bitmovin.player.core.ads3

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ad.AdEventHub
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.player.core.ads.timeService
import com.bitmovin.player.core.ads2.stub
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.source2.DefaultSource
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class BitmovinAdPlayerTest {
    /**
     * JUnit builds a new instance for each test, so the store and the events list start empty in
     * every test.
     */
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val events = mutableListOf<String>()
    /**
     * Each listed type appends its simple class name, for example "AdQuartile". Events of any
     * other type are not recorded, so Playing and TimeChanged never appear in the lists compared
     * below.
     */
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper())).apply {
        listOf(
            PlayerEvent.Paused::class, PlayerEvent.Play::class, PlayerEvent.AdBreakStarted::class, PlayerEvent.AdStarted::class,
            PlayerEvent.AdError::class, PlayerEvent.AdBreakFinished::class, PlayerEvent.AdQuartile::class,
            PlayerEvent.AdFinished::class,
        ).forEach { type -> on(type) { events += it.javaClass.simpleName } }
    }

    @Test
    fun `a VAST ad plays on the ad player between the pause and the resumption of the content`() {
        // Subscriptions that the ad player code makes on the proxy, kept as pairs of event class
        // and action so that emit can call them later.
        val listeners = mutableListOf<Pair<KClass<*>, (Event) -> Unit>>()
        var loaded: Source? = null
        // The ad player: it keeps the actions subscribed to its events and the source it is given
        val player = Proxy.newProxyInstance(Player::class.java.classLoader, arrayOf(Player::class.java)) { _, method, args ->
            @Suppress("UNCHECKED_CAST")
            when {
                // A subscription is kept whether it comes through on or through next, as long as
                // its first argument is a KClass. Any other call is only answered, never recorded.
                method.name in setOf("on", "next") && args?.getOrNull(0) is KClass<*> -> listeners += args[0] as KClass<*> to args[1] as (Event) -> Unit
                method.name == "load" && args?.getOrNull(0) is Source -> loaded = args[0] as Source
            }
            // Every call whose return type is Double answers 10.0 and every Boolean call answers
            // false. Everything else gets null, which is what Unit-returning calls need.
            if (method.returnType == Double::class.java) 10.0 else if (method.returnType == Boolean::class.java) false else null
        } as Player
        // Matching uses the exact class of the event, so a listener registered for a supertype
        // would not be called.
        fun emit(event: Event) = listeners.filter { it.first == event::class }.forEach { it.second(event) }
        // The controller and the sender share this one wrapper around the proxy.
        val adPlayer = DispatchingPlayer(player)
        val adEventHub = AdEventHub()
        val sender = DefaultAdEventSender(emitter, adPlayer)
        // The trailing lambda returns true on every call.
        val vastAdPlayer = BitmovinAdPlayer(
            DefaultAdController(adPlayer, sender, store, adEventHub),
            sender,
            DefaultAdPlaybackControl(store, emitter, timeService { 60.0 }, stub()),
            adEventHub,
            ScopeProvider.create(),
        ) { true }
        // The ad's duration of 10.0 agrees with the 10.0 that every Double getter of the proxy
        // returns.
        val ad = LinearAd("ad", "http://127.0.0.1/ad.mp4", null, 10.0)
        val item = AdPlayer(AdItem(listOf(AdSource(AdSourceType.Bitmovin, "http://127.0.0.1/vast", 5.0, 5.0)), "pre", null))
        // The iterator returns null at once, so the break offers nothing beyond the one listed ad.
        item.adBreak = BitmovinAdBreak("break", 0.0, null, listOf(ad), object : AsyncIterator<LinearAd> {
            override suspend fun next(): LinearAd? = null
        })
        // The item is marked LOADED before scheduling, as if its break had already been fetched.
        item.updateStatus(AdItemStatus.LOADED)
        // With the store at Play, the expected events begin with Paused: the content is paused
        // before the break starts.
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))

        vastAdPlayer.scheduleAdItem(item)
        // Runs the work that scheduleAdItem posted to the main looper. Only after this idle has
        // the proxy received its load call.
        shadowOf(Looper.getMainLooper()).idle()
        // If nothing was loaded, this cast throws and the test fails.
        val source = loaded as DefaultSource
        assertEquals("http://127.0.0.1/ad.mp4", source.config.url)
        // Loaded is sent through the source's own event emitter, not through the listeners kept on
        // the proxy.
        source.eventEmitter.emit(SourceEvent.Loaded(source))
        emit(PlayerEvent.Play(0.0))
        emit(PlayerEvent.Playing(0.0))
        // A time of 5.0 is half of the 10.0 duration, and by this point the expected list holds
        // two AdQuartile entries.
        emit(PlayerEvent.TimeChanged(5.0))
        // While the ad is playing, the hub's session is that same ad.
        assertEquals(ad, adEventHub.getAdSession())
        // Ends the ad. The idle that follows lets the break finish and the content resume.
        emit(PlayerEvent.PlaybackFinished())
        shadowOf(Looper.getMainLooper()).idle()

        // The order of the list is checked: the content pause, then the break and the ad with its
        // quartiles, then the content's Play.
        assertEquals(
            listOf("Paused", "AdBreakStarted", "AdStarted", "AdQuartile", "AdQuartile", "AdFinished", "AdBreakFinished", "Play"),
            events,
        )
        // Once the break has finished, the item is DESTROYED.
        assertEquals(AdItemStatus.DESTROYED, item.status)
    }

    @Test
    fun `an ad that can't be played is reported, stood in for from the buffet, and the content resumes after the break`() {
        // A plain stub keeps no listeners and nothing is fed back to it, so the break can only end
        // through errors.
        val adPlayer = DispatchingPlayer(stub<Player>())
        val adEventHub = AdEventHub()
        val sender = DefaultAdEventSender(emitter, adPlayer)
        val vastAdPlayer = BitmovinAdPlayer(
            DefaultAdController(adPlayer, sender, store, adEventHub),
            sender,
            DefaultAdPlaybackControl(store, emitter, timeService { 60.0 }, stub()),
            adEventHub,
            ScopeProvider.create(),
        ) { true }
        // no media file: the ad can't be prepared, neither can the buffet's ad that stands in for it
        val buffet = mutableListOf(LinearAd("stand-in", null, null, 5.0))
        val item = AdPlayer(AdItem(listOf(AdSource(AdSourceType.Bitmovin, "http://127.0.0.1/vast", 5.0, 5.0)), "pre", null))
        item.adBreak = BitmovinAdBreak("break", 0.0, null, listOf(LinearAd("ad", null, null, 10.0)), object : AsyncIterator<LinearAd> {
            override suspend fun next() = buffet.removeFirstOrNull()
        })
        item.updateStatus(AdItemStatus.LOADED)
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))

        vastAdPlayer.scheduleAdItem(item)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Paused", "AdBreakStarted", "AdError", "AdError", "AdBreakFinished", "Play"), events)
        assertEquals(AdItemStatus.DESTROYED, item.status)
        // Once the break has ended, isAd is false again.
        assertEquals(false, vastAdPlayer.isAd)
    }
}
