/*
 * Robolectric tests that drive a real PlayerView with a FakePlayer. Each test emits events through
 * the fake's emitter, idles the main looper so posted work runs, then checks the WebView's loaded
 * URL, its last evaluated JavaScript or the shutter's visibility. The tests cover the page URL and
 * the ready handshake, configuration from XML attributes, and the shutter across first frames and
 * new sources.
 */
package com.bitmovin.player

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.ui.PlayerViewConfig
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.core.AppResources
import com.bitmovin.player.ui.web.config.AttributeReader
import com.bitmovin.player.ui.web.R
import com.bitmovin.player.ui.web.bridge.WebUiBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PlayerViewTest {
    /**
     * A fresh fake for each test, because JUnit creates one instance per test method.
     */
    private val fake = FakePlayer()
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs everything queued on the main looper. Without it, posted UI work and emitted events are
     * not yet visible to the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // The shutter's visibility changes are posted to the view, which runs them once it is in a window.
    private fun shown(view: PlayerView) = view.also {
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(it)
    }

    /**
     * Fails unless exactly one direct child is a WebView.
     */
    private fun PlayerView.webView() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<WebView>().single()

    @Test
    fun `the view loads the web UI page styled by the player's config and sends it the events once it is ready`() {
        // Only playerUiJs is overridden, so the URL keeps the default CSS and an empty
        // supplemental CSS.
        fake.values["getConfig"] = PlayerConfig(styleConfig = StyleConfig(playerUiJs = "file:///android_asset/custom.js"))
        val view = PlayerView(context, fake.player)
        idle()
        val page = shadowOf(view.webView())
        // Each asset URL goes through Uri.encode, so ':' and '/' appear as %3A and %2F.
        assertEquals(
            "file:///android_asset/player-ui.html?uicss=" + Uri.encode("file:///android_asset/bitmovinplayer-ui.css") +
                "&uijs=" + Uri.encode("file:///android_asset/custom.js") + "&supplementaluicss=",
            page.lastLoadedUrl,
        )

        // Emitted before the bridge reports that the page is ready.
        fake.eventEmitter.emit(PlayerEvent.Play(1.0))
        idle()
        assertNull("events wait for the page", page.lastEvaluatedJavascript)

        (page.getJavascriptInterface("Android") as WebUiBridge).uiReady()
        idle()
        // After uiReady, the last script evaluated is the size request.
        assertEquals("requestUiSizes();", page.lastEvaluatedJavascript)

        fake.eventEmitter.emit(PlayerEvent.TimeChanged(1.5))
        idle()
        val json = """{"jvmType":"com.bitmovin.player.api.event.PlayerEvent.TimeChanged","time":1.5}"""
        // The event JSON names the event's JVM class and is URL-encoded as fireEvent's second
        // argument, and the first argument is "on" followed by the event name.
        assertEquals("fireEvent(\"onTimeChanged\", \"${Uri.encode(json)}\");", page.lastEvaluatedJavascript)

        // Entering fullscreen through the view also ends in a FullscreenEnter script for the page.
        view.enterFullscreen()
        idle()
        assertEquals(
            "fireEvent(\"onFullscreenEnter\", \"${Uri.encode("""{"jvmType":"com.bitmovin.player.api.event.PlayerEvent.FullscreenEnter"}""")}\");",
            page.lastEvaluatedJavascript,
        )
    }

    @Test
    fun `a view from XML reads its attributes and styles the web UI with them`() {
        // Attributes are set by resource id, with string values as in an XML layout.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(AppResources.attr.initialize_player, "false")
            .addAttribute(AppResources.attr.playback_isMuted, "true")
            .addAttribute(AppResources.attr.style_playerUiCss, "file:///android_asset/custom.css")
            .build()
        // AttributeReader is checked directly, before the view reads the same set.
        assertEquals(true, AttributeReader.readConfigAttributes(context, attrs, 0).isMuted)
        assertFalse(AttributeReader.readInitializeFlag(context, attrs, 0))

        val view = PlayerView(context, attrs)
        // initialize_player set to false leaves the view without a player until one is assigned.
        assertNull(view.player)
        // Assigning the player later still loads the page, now with the custom CSS and the default
        // JS.
        view.player = fake.player
        idle()
        assertEquals(
            "file:///android_asset/player-ui.html?uicss=" + Uri.encode("file:///android_asset/custom.css") +
                "&uijs=" + Uri.encode("file:///android_asset/bitmovinplayer-ui.js") + "&supplementaluicss=",
            shadowOf(view.webView()).lastLoadedUrl,
        )
    }

    @Test
    fun `the shutter covers the video until the first frame unless the view hides the first frame`() {
        // The Source proxy answers every call with null and is only carried by the Load events.
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Source::class.java)) { _, _, _ -> null } as Source
        // Fails if the layout has no bmp_shutter view.
        val shutter = shown(PlayerView(context, fake.player)).findViewById<View>(R.id.bmp_shutter)!!
        fake.eventEmitter.emit(PlayerEvent.RenderFirstFrame())
        idle()
        // The first frame hides the shutter, and a new source shows it again.
        assertEquals(View.INVISIBLE, shutter.visibility)
        fake.eventEmitter.emit(SourceEvent.Load(source))
        idle()
        assertEquals(View.VISIBLE, shutter.visibility)
        // A first frame and a new source reported together leave the shutter as the later one asks
        fake.eventEmitter.emit(PlayerEvent.RenderFirstFrame())
        fake.eventEmitter.emit(SourceEvent.Load(source))
        idle()
        assertEquals(View.VISIBLE, shutter.visibility)
        // Here the order is reversed, a source then a frame within one idle pass, which ends with
        // the shutter hidden.
        fake.eventEmitter.emit(PlayerEvent.RenderFirstFrame())
        idle()
        fake.eventEmitter.emit(SourceEvent.Load(source))
        fake.eventEmitter.emit(PlayerEvent.RenderFirstFrame())
        idle()
        assertEquals(View.INVISIBLE, shutter.visibility)

        val other = FakePlayer()
        // With hideFirstFrame, the shutter stays over the first frame.
        val kept = shown(PlayerView(context, other.player, PlayerViewConfig(hideFirstFrame = true)))
            .findViewById<View>(R.id.bmp_shutter)!!
        other.eventEmitter.emit(PlayerEvent.RenderFirstFrame())
        idle()
        assertEquals(View.VISIBLE, kept.visibility)
        // In this mode, a later time change is what uncovers the video.
        other.eventEmitter.emit(PlayerEvent.TimeChanged(0.1))
        idle()
        assertEquals(View.INVISIBLE, kept.visibility)
    }
}
