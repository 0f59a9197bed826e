/*
 * Hosts the React Native component "CMB". It shows a splash screen, installs one shared cookie
 * manager as the process-wide cookie handler, rebroadcasts configuration changes and builds a
 * delegate wrapped for Expo modules.
 */
package com.dorberen.cmb

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import org.devio.rn.splashscreen.SplashScreen

class MainActivity : ReactActivity() {
    override fun getMainComponentName(): String = "CMB"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is shown before super.onCreate, so it appears before the React view is
        // set up.
        SplashScreen.show(this)

        // The saved instance state is not passed on to the superclass
        super.onCreate(null)

        val handle = CookieHandler.getDefault()
        // The default is replaced only when another handler, or none, is installed, so recreating
        // the activity keeps the same manager and its stored cookies.
        if (handle != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Receivers must register for this action string and read the Configuration from the
        // "newConfig" extra.
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        sendBroadcast(intent)
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return ReactActivityDelegateWrapper(
            this,
            false,
            DefaultReactActivityDelegate(
                this,
                mainComponentName,
                DefaultNewArchitectureEntryPoint.fabricEnabled
            )
        )
    }

    companion object {
        val DEFAULT_COOKIE_MANAGER by lazy {
            CookieManager().apply {
                // Only cookies from the server that answered the original request are accepted.
                setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
            }
        }
    }
}
