/*
 * Assembles the IMA ad path from the IMA component factory, an AdvertisingFactory, and an AdSource
 * whose AdBreakManager loads through an AdLoaderManager over the factory's sources. AdManager2
 * gets that AdSource through a provider lambda and reads the one IMA pre-roll in the player
 * config, whose tag points at a local server. The test sets the store's status to Play, emits
 * Play, and polls the main looper until the break finishes. Emitted ad and playback events are
 * recorded by simple name in order. Several collaborators are stub() proxies.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.core.serveFiles
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource as AdItemSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ad.AdEventHub
import com.bitmovin.player.core.ads2.DefaultImaAdEventRelayProvider
import com.bitmovin.player.core.ads2.DefaultImaAdsComponentsProvider
import com.bitmovin.player.core.ads2.ImaAdBreakMonitor
import com.bitmovin.player.core.ads2.ImaAdLoaderProviderImpl
import com.bitmovin.player.core.ads2.ImaAdsComponentFactory
import com.bitmovin.player.core.ads2.ImaComponentFactory
import com.bitmovin.player.core.ads2.ImaConfig
import com.bitmovin.player.core.ads2.ImaMainContentObserver
import com.bitmovin.player.core.ads2.stub
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.injection2.PlaybackSourceProvider
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.tracking.AdTracker
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManager2Test {
    private val server: HttpServer = serveFiles(mapOf("/vast" to """<VAST version="3.0"><Ad id="1"><InLine/></Ad></VAST>""".toByteArray()))
    /**
     * The one store is shared by the IMA factory, the content observer, AdvertisingFactory and
     * AdBreakManager, so all of them see the Play status dispatched below.
     */
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val events = mutableListOf<String>()
    /**
     * Every listed type records its class's simple name into the same list, so the assertion
     * checks the order across types.
     */
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper())).apply {
        listOf(
            PlayerEvent.AdScheduled::class, PlayerEvent.Play::class, PlayerEvent.Paused::class, PlayerEvent.AdBreakStarted::class,
            PlayerEvent.AdStarted::class, PlayerEvent.AdFinished::class, PlayerEvent.AdBreakFinished::class,
        ).forEach { type -> on(type) { events += it.javaClass.simpleName } }
    }
    private val macros = object : VastMacroProvider {
        override fun getMacros(macroNames: Set<Macro>, context: MacroContext) = macroNames
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a configured IMA pre-roll plays through the ads service when the content starts, and the content resumes`() {
        // The IMA pre-roll's tag is this server's /vast path.
        val preRoll = AdItem(listOf(AdItemSource(AdSourceType.Ima, "http://127.0.0.1:${server.address.port}/vast", 5.0, 5.0)), "pre", null)
        val playerConfig = PlayerConfig(advertisingConfig = AdvertisingConfig(schedule = listOf(preRoll)))
        val scopes = ScopeProvider.create()
        val adConfig = AdConfig2(null, false, ImaConfig())
        val holder = AdViewGroupHolder(null)
        val adEventHub = AdEventHub()
        val relays = DefaultImaAdEventRelayProvider()
        // The same loader provider instance goes both into the IMA factory and into AdManager2.
        val imaLoaders = ImaAdLoaderProviderImpl(RuntimeEnvironment.getApplication(), emitter, adConfig, ImaComponentFactory(), playerConfig)
        val ima = ImaAdsComponentFactory(
            ImaComponentFactory(), scopes, store, emitter, playerConfig, adConfig, stub(), stub(), holder, relays,
            ImaAdBreakMonitor(scopes, emitter, relays), DefaultImaAdsComponentsProvider(),
            ImaMainContentObserver(store, scopes, playerConfig), imaLoaders,
        )
        val vastClient = VastClient.create(macros)
        // Its createAdPlayer and createAdSource calls below build the ad player and the ad
        // sources.
        val factory = AdvertisingFactory(ima, vastClient, macros, store, scopes, timeService { 60.0 }, stub(), emitter, playerConfig, adEventHub)
        // the ad components of the player, as its ad-session component assembles them
        val adSource = object : AdSource {
            // The dispatching player wraps a stub Player, whose calls return zero, false or null.
            override val player = DispatchingPlayer(stub<Player>())
            // The scheduler's playback player is this AdPlayerImpl, and its loader works over the
            // factory's sources for the same `player`.
            override val playbackPlayer = AdPlayerImpl(factory.createAdPlayer(player), emitter)
            override val adScheduler = AdBreakManager(
                store, emitter, scopes, playerConfig, timeService { 60.0 },
                AdLoaderManager(factory.createAdSource(player), emitter), playbackPlayer, null,
            )
            // Ad items are made by the IMA factory.
            override val adFactory = AdFactory { ima.createAdItem(it) }
            override val viewComponent = null
            override val playerComponent = adScheduler
            // Disposing the AdSource releases its scheduler.
            override fun dispose() = adScheduler.release()
        }
        // The instance is not kept. It is observed only through the events it causes on the shared
        // emitter.
        AdManager2(
            emitter, playerConfig, holder, adEventHub, AdTracker(scopes, vastClient, adEventHub),
            { PlaybackSourceProvider { adSource } }, imaLoaders,
        )

        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))
        emitter.emit(PlayerEvent.Play(0.0))
        // Waits up to 5 s for AdBreakFinished, sleeping 10 ms and running main-looper tasks in
        // each round.
        val deadline = System.currentTimeMillis() + 5000
        while (!events.contains("AdBreakFinished") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Play appears twice: once from the test's own emit, and again after AdBreakFinished when
        // the content resumes. Between them the content is paused for the break.
        assertEquals(
            listOf("AdScheduled", "Play", "Paused", "AdBreakStarted", "AdStarted", "AdFinished", "AdBreakFinished", "Play"),
            events,
        )
    }
}
