/*
 * Creates real players through Player.create, with the licensing URL pointed at a local
 * StandInLicensingServer through a system property. With a key, the test checks the single licence
 * POST, the error it leads to and the destroy that follows. Without a key, creation throws.
 */
package com.bitmovin.player.api

import android.os.Looper
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.licensing.StandInLicensingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Player.create builds the player's graph; its licence check reaches the stand-in, which refuses it. */
@RunWith(RobolectricTestRunner::class)
class PlayerCreateTest {
    /**
     * The property is set when the field is initialised, before any player is created. stop()
     * clears it again so later tests do not inherit the URL.
     */
    private val server = StandInLicensingServer().also { System.setProperty("com.bitmovin.player.licensingUrl", it.url) }
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.close()
        System.clearProperty("com.bitmovin.player.licensingUrl")
    }

    @Test
    fun `a player with a key is refused by the licensing server, reports LicenseAuthenticationFailed and is destroyed`() {
        val player = Player.create(context, PlayerConfig(key = "some-key"))
        val events = mutableListOf<Any>()
        player.on(PlayerEvent.Error::class) { events += it.code }
        player.on(PlayerEvent.Destroy::class) { events += "destroyed" }
        // Polls at most 500 rounds of about 10 ms each. Every round runs pending main-looper tasks
        // so the error and destroy events can arrive; once "destroyed" is recorded, the remaining
        // rounds do nothing.
        repeat(500) {
            if ("destroyed" in events) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // single() requires exactly one POST, and the regex takes the JSON "key" field from its
        // body, which must equal the configured key.
        assertEquals("some-key", Regex("\"key\":\"([^\"]*)\"").find(server.posts.single())!!.groupValues[1])
        // The error comes before the destroy, and no other event is recorded.
        assertEquals(listOf(PlayerErrorCode.LicenseAuthenticationFailed, "destroyed"), events)
    }

    @Test
    fun `a player without a key is not created`() {
        assertThrows(LicenseKeyMissingException::class.java) { Player.create(context, PlayerConfig()) }
    }
}
