/*
 * Builds an ImaAdsComponentFactory from its collaborators, two of them stub() proxies. It then
 * creates an ads manager and an ads session on a DispatchingPlayer that wraps a stub Player. The
 * test requests an IMA pre-roll from a local VAST server, polls the main looper until the item is
 * LOADED, and then schedules the item on the session. The emitter records the ad events by simple
 * name in order. stub() gives interface proxies whose members return zero, false or null.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.core.serveFiles
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdConfig2
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdViewGroupHolder
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.playback.DispatchingPlayer
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ImaAdBreakTest {
    private val server: HttpServer = serveFiles(mapOf("/vast" to """<VAST version="3.0"><Ad id="1"><InLine/></Ad></VAST>""".toByteArray()))
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val events = mutableListOf<String>()
    /**
     * Every listed type records its class's simple name into one list, so the assertion checks the
     * order across types.
     */
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper())).apply {
        listOf(
            PlayerEvent.AdManifestLoad::class, PlayerEvent.AdManifestLoaded::class, PlayerEvent.AdBreakStarted::class,
            PlayerEvent.AdStarted::class, PlayerEvent.AdQuartile::class, PlayerEvent.AdFinished::class,
            PlayerEvent.AdBreakFinished::class, PlayerEvent.AdError::class,
        ).forEach { type -> on(type) { events += it.javaClass.simpleName } }
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun `an IMA ad break runs through the loader, the ads manager and the session`() {
        val playerConfig = PlayerConfig()
        val scopes = ScopeProvider.create()
        val relays = DefaultImaAdEventRelayProvider()
        // The factory and the loader provider each get their own AdConfig2 and
        // ImaComponentFactory, built with the same arguments.
        val factory = ImaAdsComponentFactory(
            ImaComponentFactory(), scopes, store, emitter, playerConfig, AdConfig2(null, false, ImaConfig()),
            stub(), stub(), AdViewGroupHolder(null), relays, ImaAdBreakMonitor(scopes, emitter, relays),
            DefaultImaAdsComponentsProvider(), ImaMainContentObserver(store, scopes, playerConfig),
            ImaAdLoaderProviderImpl(RuntimeEnvironment.getApplication(), emitter, AdConfig2(null, false, ImaConfig()), ImaComponentFactory(), playerConfig),
        )
        val adPlayer = DispatchingPlayer(stub<Player>())
        // The object from createAdsManager takes the request, and the one from createAdsSession
        // plays the scheduled item. Both are built on the same adPlayer.
        val loader = factory.createAdsManager(adPlayer)
        val session = factory.createAdsSession(adPlayer)
        // createAdItem turns the plain AdItem into the item whose status is polled and passed on.
        val item = factory.createAdItem(
            AdItem(listOf(AdSource(AdSourceType.Ima, "http://127.0.0.1:${server.address.port}/vast", 5.0, 5.0)), "pre", null),
        )

        loader.requestAd(item)
        val deadline = System.currentTimeMillis() + 5000
        // Waits up to 5 s for the loader to mark the item LOADED, running main-looper tasks
        // between sleeps.
        while (item.status != AdItemStatus.LOADED && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        session.scheduleAdItem(item)
        // A single main-looper idle after scheduling must run the whole break for the event list
        // below to hold.
        shadowOf(Looper.getMainLooper()).idle()

        // The three quartile events fall between AdStarted and AdFinished.
        assertEquals(
            listOf(
                "AdManifestLoad", "AdManifestLoaded", "AdBreakStarted", "AdStarted",
                "AdQuartile", "AdQuartile", "AdQuartile", "AdFinished", "AdBreakFinished",
            ),
            events,
        )
        // After the break the item is DESTROYED, and the session no longer reports an ad.
        assertEquals(AdItemStatus.DESTROYED, item.status)
        assertEquals(false, session.isAd)
    }
}

/** An object of [T] whose members do nothing and return zero, false or null. */
internal inline fun <reified T> stub(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
    when (method.returnType) {
        // Primitive return types get zero or false, because a proxy that returns null for a
        // primitive throws a NullPointerException on unboxing. Every other return type gets null.
        Boolean::class.java -> false
        Int::class.java -> 0
        Long::class.java -> 0L
        Float::class.java -> 0f
        Double::class.java -> 0.0
        else -> null
    }
} as T
