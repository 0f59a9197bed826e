/*
 * Runs the licence checker built by ComponentFactory against a local licensing server whose URL is
 * passed in through a system property, and checks how a refusal and an unreachable server are
 * reported. The checker's errors reach a PlayerEventEmitter on the main looper, where a listener
 * collects them. awaitError pumps that looper until an error arrives or five seconds pass, then
 * disposes the checker. Each test expects exactly one LicenseAuthenticationFailed error and a
 * Denied status.
 */
package com.bitmovin.player.core.licensing

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.injection.ComponentFactory
import com.bitmovin.player.core.injection.LicenseStatus
import com.bitmovin.player.core.source2.DefaultSdkConfig
import com.bitmovin.player.core.source2.HttpRequester
import com.bitmovin.player.core.source2.LicenseKeyHolder
import com.bitmovin.player.core.storage.ErrorEventEmitter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LicenseCheckerTest {
    /**
     * The property is set while this field is initialised, before the checker field further down
     * is created, so the checker picks up the local URL. stop clears the property so later tests
     * do not inherit it.
     */
    private val server = StandInLicensingServer().also { System.setProperty("com.bitmovin.player.licensingUrl", it.url) }

    @After
    fun stop() {
        server.close()
        System.clearProperty("com.bitmovin.player.licensingUrl")
    }

    private val context = RuntimeEnvironment.getApplication()
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    /**
     * The listener is attached as the list is created, before the checker exists, so no error
     * emitted during start can be missed.
     */
    private val errors = mutableListOf<PlayerEvent.Error>().also { list -> emitter.on(PlayerEvent.Error::class) { list += it } }
    private val checker = ComponentFactory.newInstance(
        ScopeProvider.create(),
        emitter,
        LicenseKeyHolder("some-key"),
        DefaultSdkConfig(context, PlayerConfig()),
        ErrorEventEmitter(context, emitter),
        HttpRequester(ScopeProvider.create()),
    )

    /**
     * The check runs off the main thread, while its errors arrive through the main-looper handler,
     * so this loop idles the looper and sleeps 10 ms per round. The 5 s deadline stops a silent
     * checker from hanging the test; the asserts then fail on the empty list.
     */
    private fun awaitError() {
        val deadline = System.currentTimeMillis() + 5000
        while (errors.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Disposed whether or not an error came, so the checker's work has ended before stop
        // closes the server.
        checker.dispose()
    }

    @Test
    fun `the key is posted to the licensing URL and its refusal is reported as LicenseAuthenticationFailed`() {
        checker.start()
        awaitError()

        // The server records each request body; single() also fails if the key was posted more
        // than once.
        assertEquals("some-key", Json.parseToJsonElement(server.posts.single()).jsonObject["key"]!!.jsonPrimitive.content)
        assertEquals(PlayerErrorCode.LicenseAuthenticationFailed, errors.single().code)
        assertEquals("Invalid license key", errors.single().message)
        assertEquals(LicenseStatus.Denied, checker.status)
    }

    @Test
    fun `a licensing server that does not answer does not let the key pass`() {
        // Closing the server before start makes the request fail, and the checker must still end
        // in Denied.
        server.close()
        checker.start()
        awaitError()

        assertEquals(PlayerErrorCode.LicenseAuthenticationFailed, errors.single().code)
        assertEquals(LicenseStatus.Denied, checker.status)
    }
}
