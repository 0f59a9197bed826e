package com.bitmovin.player.core.playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.analytics.PeriodTrackerFactory
import com.bitmovin.player.core.analytics.TrackerImpl
import com.bitmovin.player.core.buffer.StoreBufferApi
import com.bitmovin.player.core.drm3.SingletonFactory
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.ExoPlayerConfig
import com.bitmovin.player.core.exo.PlayerModuleFactoryFactory
import com.bitmovin.player.core.exo.ScopedComponentFactoryFactory
import com.bitmovin.player.core.factory2.PlaylistOptionsProvider
import com.bitmovin.player.core.injection.ComponentFactory
import com.bitmovin.player.core.licensing.StandInLicensingServer
import com.bitmovin.player.core.lowlatency.EmptyLowLatencyApi
import com.bitmovin.player.core.network.BandwidthMeterFactory
import com.bitmovin.player.core.playlist.EmptyPlaylistApi
import com.bitmovin.player.core.source2.DefaultSdkConfig
import com.bitmovin.player.core.source2.HttpRequester
import com.bitmovin.player.core.source2.LicenseKeyHolder
import com.bitmovin.player.core.source2.ResolverFactory
import com.bitmovin.player.core.storage.StorageFactory
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.RegistryFactory
import com.bitmovin.player.core.sync.TimeSynchronizerFactory
import com.bitmovin.player.core.sync.TimerProviderFactory
import com.bitmovin.player.core.trackselection.AdaptiveTrackSelectionFactoryProvider
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.vr.VrRendererHolderFactory
import com.bitmovin.player.core.vr.VrSourceHandlerFactory
import com.bitmovin.player.core.vr2.DefaultVrController
import com.bitmovin.player.core.z.s0
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The main player's top node as the graph joins it: its licence check reaches the licensing server,
 * whose refusal makes the player report LicenseAuthenticationFailed and destroy itself.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerLicenceTest {
    private val server = StandInLicensingServer().also { System.setProperty("com.bitmovin.player.licensingUrl", it.url) }

    @After
    fun stop() {
        server.close()
        System.clearProperty("com.bitmovin.player.licensingUrl")
    }

    private fun <T> p(value: T) = Provider { value }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Provider<*>.value() = get() as T

    private fun buildPlayer(context: Context, config: PlayerConfig): PlayerImpl {
        val handler = Handler(Looper.getMainLooper())
        val emitter = PlayerEventEmitter(handler)
        val scope = ScopeProvider.create()
        val store = DefaultPlayerStateStore(RegistryFactory.getInstance().get(), PlaylistOptionsProvider.newInstance(p(config)).get())
        val sdkConfig = DefaultSdkConfig(context, config)
        val deficiency = StorageFactory.newInstance(context, emitter)
        val licence = ComponentFactory.newInstance(scope, emitter, LicenseKeyHolder(config.key), sdkConfig, deficiency, HttpRequester(scope))
        val selection = AdaptiveTrackSelectionFactoryProvider.newInstance(config)
        val collector = PeriodTrackerFactory.create(p(TrackerImpl())).get()
        val exoPlayer = PlayerModuleFactoryFactory.create(
            p(context), p(store), p(scope), p(emitter), p(CodecPriorityTrackSelector(context, selection, config)),
            com.bitmovin.player.core.exo.ComponentFactory.getInstance(), p(collector),
            ScopedComponentFactoryFactory.create(p(scope), p(collector), p(deficiency)), BandwidthMeterFactory.create(),
            p(ExoPlayerConfig(emptyList(), false, false, false, false, false, emptySet(), null, null)),
        ).value<ExoPlayerAdapter>()
        val vrController = DefaultVrController(context, emitter)
        val vr = VrSourceHandlerFactory.create(p(emitter), p(vrController), VrRendererHolderFactory.create(p(s0.c()))).get()
        return PlayerComponentFactory.create(
            config, handler, emitter, store, sdkConfig, deficiency, licence, StoreBufferApi(store), exoPlayer,
            TimeSynchronizerFactory.newInstance(emitter, sdkConfig, TimerProviderFactory.getInstance().get()),
            ResolverFactory.newInstance(scope, store, emitter, exoPlayer), SingletonFactory.newInstance(), vr as VrApi,
            EmptyPlaylistApi(emitter), EmptyLowLatencyApi(emitter), null, null, null, null, null, null,
        )
    }

    @Test
    fun `a refused licence key makes the player report LicenseAuthenticationFailed and destroy itself`() {
        val player = buildPlayer(RuntimeEnvironment.getApplication(), PlayerConfig(key = "some-key"))
        val errors = mutableListOf<PlayerEvent.Error>()
        var destroyed = false
        player.on(PlayerEvent.Error::class) { errors += it }
        player.on(PlayerEvent.Destroy::class) { destroyed = true }

        val deadline = System.currentTimeMillis() + 5000
        while (!destroyed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(1, server.posts.size)
        assertEquals(PlayerErrorCode.LicenseAuthenticationFailed, errors.single().code)
        assertTrue(destroyed)
    }
}
