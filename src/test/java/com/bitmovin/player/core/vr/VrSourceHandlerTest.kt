/*
 * Wires a DefaultVrController, VrSourceHandler, VrRendererBinder and VrSurfaceRenderer to one
 * FakePlayer event emitter. The source's VrConfig starts at 30 degrees of yaw, caps yaw at 90 and
 * has a direction change threshold of 10. The test drives surface callbacks and frames by hand,
 * changes a stub gyroscope between frames and sleeps so time passes between draws. It then expects
 * the yaw to add the gyroscope's yaw to the start position and clamp it to the window, with VR
 * events in a fixed order once the main looper is idle.
 */
package com.bitmovin.player.core.vr

import android.os.Looper
import com.bitmovin.player.FakePlayer
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import com.bitmovin.player.api.vr.orientation.OrientationProvider
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.vr2.DefaultVrController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class VrSourceHandlerTest {
    private val fakePlayer = FakePlayer()
    private val events = mutableListOf<String>()
    private val sourceConfig = SourceConfig(
        "https://cdn.example/360.mpd",
        SourceType.Dash,
        vrConfig = VrConfig(
            VrContentType.Sbs,
            isStereo = true,
            startPosition = 30.0,
            viewingDirectionChangeThreshold = 10.0,
            viewingWindow = VrViewingWindowConfig(maxYaw = 90.0),
        ),
    )
    /**
     * Stub provider whose direction the test sets between frames; enable and disable do nothing,
     * and it always reports itself enabled.
     */
    private val gyroscope = object : OrientationProvider {
        var direction = ViewingDirection(0.0, 0.0, 0.0)
        override fun isEnabled() = true
        override fun enable() {}
        override fun disable() {}
        override fun getViewingDirection() = direction
    }

    @Test
    fun `a VR source's viewing direction follows the orientation provider within the source's window`() {
        fakePlayer.eventEmitter.on(PlayerEvent.VrStereoChanged::class) { events += "stereo ${it.isStereo}" }
        fakePlayer.eventEmitter.on(PlayerEvent.VrViewingDirectionChange::class) { events += "change" }
        fakePlayer.eventEmitter.on(PlayerEvent.VrViewingDirectionChanged::class) { events += "changed" }
        val controller = DefaultVrController(RuntimeEnvironment.getApplication(), fakePlayer.eventEmitter)
        val rendererHolder = VrRendererHolder(null)
        val vrApi = VrSourceHandler(fakePlayer.eventEmitter, controller, rendererHolder)
        // The binder is built but not kept; nothing in the test calls it afterwards.
        VrRendererBinder(fakePlayer.eventEmitter, sourceProvider(), controller, vrApi, rendererHolder)
        // The renderer reads VR state through the player's getVr, which the fake player answers
        // from its values map with the handler.
        val renderer = VrSurfaceRenderer(fakePlayer.apply { values["getVr"] = vrApi }.player)
        vrApi.setVrRenderer(renderer)
        vrApi.setGyroscopicOrientationProvider(gyroscope)
        // Surface callbacks are driven by hand with null GL objects and a 1920x1080 size.
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 1920, 1080)

        renderer.onDrawFrame(null)
        // Read as the test's own comment does, the first component is pitch and the third yaw, so
        // the first frame shows only the configured start of 30.
        assertEquals(ViewingDirection(0.0, 0.0, 30.0), vrApi.getViewingDirection())

        gyroscope.direction = ViewingDirection(20.0, 0.0, 45.0)
        Thread.sleep(300)
        renderer.onDrawFrame(null)
        // 30 + 45 degrees of yaw; the provider's pitch passes the window unclamped.
        assertEquals(ViewingDirection(20.0, 0.0, 75.0), vrApi.getViewingDirection())

        gyroscope.direction = ViewingDirection(0.0, 0.0, 100.0)
        Thread.sleep(300)
        renderer.onDrawFrame(null)
        // 30 + 100 = 130 degrees of yaw exceeds the window's maxYaw of 90, so the expected yaw is
        // clamped to 90.
        assertEquals(ViewingDirection(0.0, 0.0, 90.0), vrApi.getViewingDirection())
        Thread.sleep(300)
        renderer.onDrawFrame(null)
        shadowOf(Looper.getMainLooper()).idle()

        // Expected: one stereo event from the source's isStereo, a change event for each move (45
        // and then 15 degrees of yaw, both above the threshold of 10), and a single changed event
        // once the looper has run.
        assertEquals(listOf("stereo true", "change", "change", "changed"), events)
    }

    /**
     * Builds the provider from JDK dynamic proxies: the source answers only getConfig, and the
     * provider hands out that source for the active-source and source-list calls. Every other
     * method returns null, which a proxy cannot turn into a primitive return value.
     */
    private fun sourceProvider(): SourceProvider {
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlaybackSource::class.java)) { _, method, _ ->
            if (method.name == "getConfig") sourceConfig else null
        } as PlaybackSource
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SourceProvider::class.java)) { _, method, _ ->
            when (method.name) {
                "getActiveSource", "getActiveSourceOrNull" -> source
                "getSources" -> listOf(source)
                else -> null
            }
        } as SourceProvider
    }
}
