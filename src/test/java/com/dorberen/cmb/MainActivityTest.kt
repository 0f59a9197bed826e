/*
 * Starts MainActivity under Robolectric and checks what it sets up. It shows a splash dialog
 * reading "CMB" and installs MainActivity.DEFAULT_COOKIE_MANAGER as the process-wide cookie
 * handler. It passes a configuration change on as an "onConfigurationChanged" broadcast that
 * carries the new Configuration. Its application's React Native host holds one DomainConfigModule
 * whose WL_DOMAIN, MODULE_NAME and ONESIGNAL_ID constants have fixed values.
 */
package com.dorberen.cmb

import android.content.res.Configuration
import android.widget.TextView
import com.facebook.react.ReactApplication
import java.net.CookieHandler
import java.net.CookieManager
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsSplashAndSetsCookieManager() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(controller.get().isResumed)

        val splash = ShadowDialog.getLatestDialog()
        assertTrue(splash.isShowing)
        assertEquals("CMB", findText(splash.window!!.decorView))

        val manager = CookieHandler.getDefault() as CookieManager
        assertSame(MainActivity.DEFAULT_COOKIE_MANAGER, manager)
        val origin = URI("http://cmb.dorberen.com/")
        // Only "own" may be stored, so the manager's policy must refuse the cookie whose Domain
        // does not match the origin's host.
        manager.put(origin, mapOf("Set-Cookie" to listOf("own=1", "foreign=1; Domain=other.example")))
        assertEquals(listOf("own"), manager.cookieStore.cookies.map { it.name })
    }

    @Test
    fun configurationChangeIsBroadcast() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val newConfig = Configuration(controller.get().resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        }
        controller.configurationChange(newConfig)

        // The call to single fails the test if no broadcast, or more than one, has this action.
        val intent = shadowOf(controller.get().application).broadcastIntents.single { it.action == "onConfigurationChanged" }
        val sent = intent.getParcelableExtra("newConfig", Configuration::class.java)!!
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, sent.orientation)
    }

    @Test
    fun registeredModuleAnswersNativeConstants() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication() as ReactApplication
        val module = app.reactNativeHost.nativeModules.filterIsInstance<DomainConfigModule>().single()

        val constants = module.getNativeConstants()
        assertEquals("cmb.dorberen.com", constants.getString("WL_DOMAIN"))
        assertEquals("CMB", constants.getString("MODULE_NAME"))
        assertEquals("00000000-0000-0000-0000-000000000000", constants.getString("ONESIGNAL_ID"))
    }

    /**
     * Searches depth-first and returns the text of the first TextView found, or null if the tree
     * has none.
     */
    private fun findText(view: android.view.View): String? = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it)) }
        else -> null
    }
}
