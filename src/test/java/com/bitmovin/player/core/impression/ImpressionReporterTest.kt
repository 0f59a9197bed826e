/*
 * Verifies how ImpressionReporter posts to a local impression server whose URL is passed through a
 * system property. Starting playback posts one impression per session. A failed post stores its
 * timestamp in shared preferences, and when the next session posts, the stored one is resent with
 * that timestamp. Payload fields come from the ConfigService and the licence key, and a successful
 * post raises an Impression event carrying the impression ID and device info. Posts run
 * asynchronously, so await polls while idling the main looper.
 */
package com.bitmovin.player.core.impression

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.playlist.PlaylistOptions
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.HttpRequester
import com.bitmovin.player.core.source2.LicenseKeyHolder
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImpressionReporterTest {
    /**
     * Sets the URL property before the reporter below is built, because fields initialize in
     * order.
     */
    private val server = StandInImpressionServer().also { System.setProperty("com.bitmovin.player.impressionUrl", it.url) }
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    private val impressions = mutableListOf<PlayerEvent.Impression>()
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("impressions", 0)
    private val configService = object : ConfigService {
        override val playerConfig = PlayerConfig()
        override var playlistOptions = PlaylistOptions()
        override val sourceUrl = ""
        override val playbackRate = 1.0
        override val licenseKey = "key"
        override val adTagUrl = ""
        override val userAgent = ""
        override val startupBitrate = 0.0
        override val packageName = "com.dorberen.cmb"
        override val sdkVersion = "3.94.0"
        override val volume = 100.0
        override val maxBufferLength = 0
    }
    /**
     * The last argument always returns 1234, the value later found in the stored timestamps and in
     * the retry's ts field.
     */
    private val reporter = ImpressionReporter(
        ScopeProvider.create(),
        DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow()),
        emitter.apply { on(PlayerEvent.Impression::class) { impressions += it } },
        LicenseKeyHolder("key"),
        configService,
        preferences,
        HttpRequester(ScopeProvider.create()),
        { 1234L },
    )

    @After
    fun stop() {
        reporter.dispose()
        server.close()
        System.clearProperty("com.bitmovin.player.impressionUrl")
    }

    @Test
    fun `one impression is posted per session with its payload, and a failed one is retried after the next`() {
        // The first post fails with status 500.
        server.status = 500
        emitter.emit(PlayerEvent.Playing(0.0))
        // Waits until the failed post's timestamp lands in the timestamps set.
        await { preferences.getStringSet("timestamps", null) != null }
        assertEquals(setOf("1234"), preferences.getStringSet("timestamps", null))

        server.status = 200
        // Ends the session, so the next Playing starts a new one.
        emitter.emit(PlayerEvent.PlaybackFinished())
        emitter.emit(PlayerEvent.Playing(0.0))
        // A second Playing within the same session posts nothing, giving three posts in all: the
        // failed one, the new one and the retry.
        emitter.emit(PlayerEvent.Playing(1.0))
        await { server.posts.size == 3 }

        val payload = Json.parseToJsonElement(server.posts[1]) as JsonObject
        assertEquals("3.94.0", payload["player_version"]!!.jsonPrimitive.content)
        assertEquals("com.dorberen.cmb", payload["app_id"]!!.jsonPrimitive.content)
        assertEquals("key", payload["key"]!!.jsonPrimitive.content)
        // posts[1] is the fresh impression and is not flagged as a retry.
        assertEquals(false, payload["retry"]!!.jsonPrimitive.boolean)
        // posts[2] is the retry and carries the stored timestamp.
        assertEquals("1234", (Json.parseToJsonElement(server.posts[2]) as JsonObject)["ts"]!!.jsonPrimitive.content)
        // Exactly one Impression event is emitted across the three posts, and its ID matches the
        // fresh post's payload.
        val impression = impressions.single().data
        assertEquals(payload["impression_id"]!!.jsonPrimitive.content, impression.impressionId)
        assertEquals(DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT), impression.deviceInfo)
        assertEquals("key", impression.licenseKey)
    }

    /**
     * Polls for up to 5 s, idling the main looper and sleeping so the HTTP thread can progress,
     * then idles once more to deliver events posted by the last step.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
