/*
 * Checks WebUiBridge, the object the web UI page calls into, built on a FakePlayer, a stub
 * UserInterfaceApi and a recording UiEventListener. One test calls the bridge's commands and
 * expects them in FakePlayer's calls list in order, listener calls recorded and fullscreen toggled
 * on the stub. Getters are answered from FakePlayer's values map as plain values or JSON strings.
 * The other test emits AdStarted and AdFinished for a stub ad and expects a click-through report
 * reaches the ad only while it plays and only for its own URL.
 */
package com.bitmovin.player.ui.web.bridge

import android.os.Looper
import com.bitmovin.player.FakePlayer
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.ui.UiConfig
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.base.internal.util.ScopeProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebUiBridgeTest {
    private val fake = FakePlayer()
    private val listenerCalls = mutableListOf<String>()
    private val listener = object : UiEventListener {
        override fun uiReady() { listenerCalls += "uiReady" }
        override fun onUnsupportedUiVersionDetected() = Unit
        override fun onUiManagerInitializationError(error: String) = Unit
        override fun setUiSizes(uiTop: Double, uiBottom: Double) { listenerCalls += "sizes $uiTop $uiBottom" }
    }
    /**
     * Fullscreen is kept in a field so isFullscreen reflects enter and exit; picture in picture is
     * always unavailable.
     */
    private val userInterface = object : UserInterfaceApi {
        var fullscreen = false
        override fun isFullscreen() = fullscreen
        override fun enterFullscreen() { fullscreen = true }
        override fun exitFullscreen() { fullscreen = false }
        override fun isPictureInPictureAvailable() = false
        override fun isPictureInPicture() = false
        override fun enterPictureInPicture() = Unit
        override fun exitPictureInPicture() = Unit
    }
    /**
     * The custom options JSON and the tv variant are what getCustomUiConfigOptions and getUiConfig
     * are expected to return.
     */
    private val bridge = WebUiBridge(
        fake.player, userInterface, listener, fake.player, ScopeProvider.create(), AdStateTracker(fake.player),
        UiConfig.WebUi(customOptions = """{"a":1}""", variant = UiConfig.WebUi.Variant("tv")),
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `the page's calls drive the player and its queries are answered from the player`() {
        bridge.play()
        bridge.seek(12.5)
        bridge.pause()
        // Runs what was posted to the main looper; the calls list is then expected to start with
        // play, seek and pause.
        idle()
        bridge.mute()
        bridge.setVolume(40)
        bridge.setPlaybackSpeed(1.5f)
        bridge.setVideoQuality("v1")
        bridge.setAudio("a1")
        bridge.setSubtitle(null)
        // Fullscreen goes to the stub interface, so it is absent from the player's calls.
        bridge.enterFullscreen()
        // These two calls are expected at the listener, not the player.
        bridge.uiReady()
        bridge.setUiSizes(0.0, 48.0)
        assertEquals(
            listOf(
                "play()", "seek(12.5)", "pause()", "mute()", "setVolume(40)", "setPlaybackSpeed(1.5)",
                "setVideoQuality(v1)", "setAudio(a1)", "setSubtitle(null)",
            ),
            fake.calls,
        )
        assertEquals(listOf("uiReady", "sizes 0.0 48.0"), listenerCalls)
        assertEquals(true, bridge.isFullscreen())

        fake.values += mapOf(
            "isPlaying" to true, "getCurrentTime" to 3.0, "getDuration" to -1.0, "getVolume" to 40,
            "getVideoQuality" to VideoQuality("v1", "720p", 2_000_000, 1_900_000, 2_100_000, "avc1", 25f, 1280, 720),
        )
        assertEquals(true, bridge.isPlaying())
        assertEquals(3.0, bridge.getCurrentTime(), 0.0)
        // A duration of -1.0 is expected to read as 0.
        assertEquals("a negative duration is reported as 0", 0.0, bridge.getDuration(), 0.0)
        assertEquals(40, bridge.getVolume())
        // The quality is expected as JSON with its fields in the order of the VideoQuality
        // arguments.
        assertEquals(
            """{"id":"v1","label":"720p","bitrate":2000000,"averageBitrate":1900000,"peakBitrate":2100000,""" +
                """"codec":"avc1","frameRate":25.0,"width":1280,"height":720}""",
            bridge.getVideoQuality(),
        )
        assertEquals("""{"a":1}""", bridge.getCustomUiConfigOptions())
        // The variant name is expected as uiManagerFactoryFunction, next to two flags that are
        // false.
        assertEquals(
            """{"playbackSpeedSelectionEnabled":false,"forceSubtitlesIntoViewContainer":false,"uiManagerFactoryFunction":"tv"}""",
            bridge.getUiConfig(),
        )
    }

    @Test
    fun `an opened click-through URL is reported to the playing ad only when it is that ad's URL`() {
        val opened = mutableListOf<String?>()
        val ad = object : Ad {
            override val width = 0
            override val height = 0
            override val isLinear = true
            override val id: String? = "ad1"
            override val mediaFileUrl: String? = null
            override val clickThroughUrl: String? = "http://127.0.0.1/click"
            override val data: AdData? = null
            override fun clickThroughUrlOpened() { opened += id }
        }
        // The started ad carries the click-through URL that later calls are matched against.
        fake.eventEmitter.emit(PlayerEvent.AdStarted(AdSourceType.Ima, ad.clickThroughUrl, 0, 10.0, 0.0, "pre", -1.0, ad))

        // Neither the ad's id nor another URL matches the click-through URL, so nothing is
        // expected to be reported.
        bridge.clickThroughUrlOpened("ad1")
        bridge.clickThroughUrlOpened("http://127.0.0.1/other")
        idle()
        assertEquals(emptyList<String?>(), opened)

        bridge.clickThroughUrlOpened("http://127.0.0.1/click")
        idle()
        assertEquals(listOf<String?>("ad1"), opened)

        // After the ad finishes, the same URL is expected to be reported no more.
        fake.eventEmitter.emit(PlayerEvent.AdFinished(ad))
        bridge.clickThroughUrlOpened("http://127.0.0.1/click")
        idle()
        assertEquals(listOf<String?>("ad1"), opened)
    }
}
