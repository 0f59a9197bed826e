/*
 * A React Native application whose host lists only DomainConfigPackage. The host is created once
 * with the application and returned on every request.
 */
package com.dorberen.cmb

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {
    private val reactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(DomainConfigPackage())
    }

    override fun getReactNativeHost(): ReactNativeHost = reactNativeHost
}
