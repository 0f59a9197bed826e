/*
 * Checks VrSurfaceRenderer against a proxied VrApi that logs every method it is asked for and
 * answers isStereo with true and getViewingDirection with a fixed direction. After surface
 * creation and two frames, the test expects a SurfaceTexture handed to the surface listener, one
 * update callback per frame with a first delta of 0, four direction reads and at least one stereo
 * read.
 */
package com.bitmovin.player.core.vr

import android.graphics.SurfaceTexture
import com.bitmovin.player.FakePlayer
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class VrSurfaceRendererTest {
    private val vrReads = mutableListOf<String>()
    /**
     * Each call is logged before it is answered; methods other than the two shown return null.
     */
    private val vrApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VrApi::class.java)) { _, method, _ ->
        vrReads += method.name
        when (method.name) {
            "isStereo" -> true
            "getViewingDirection" -> ViewingDirection(10.0, 0.0, 90.0)
            else -> null
        }
    } as VrApi

    @Test
    fun `the renderer of a VR source hands out the video texture and renders each frame with the player's direction`() {
        // The renderer gets its VrApi from the player's getVr, which the fake player answers from
        // its values map.
        val player = FakePlayer().apply { values["getVr"] = vrApi }.player
        val renderer = VrSurfaceRenderer(player)
        var texture: SurfaceTexture? = null
        renderer.setSurfaceListener { texture = it }
        val deltas = mutableListOf<Double>()
        renderer.addUpdateCallback { deltas += it }
        // A stereo side-by-side config, so each frame draws a second eye.
        renderer.setSourceConfig(SourceConfig("https://cdn.example/360.mpd", SourceType.Dash, vrConfig = VrConfig(VrContentType.Sbs, isStereo = true)))

        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 1920, 1080)
        renderer.onDrawFrame(null)
        renderer.onDrawFrame(null)

        assertNotNull(texture)
        assertEquals(2, deltas.size)
        // The first frame has no earlier frame, so its delta is expected to be exactly 0.
        assertEquals(0.0, deltas[0], 0.0)
        // Each frame reads the viewing direction (twice) and, for the second eye, the stereo mode.
        assertEquals(4, vrReads.count { it == "getViewingDirection" })
        assertEquals(true, "isStereo" in vrReads)
    }
}
