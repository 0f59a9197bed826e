/*
 * Registers DomainConfigModule with React Native, creating a new module for each application
 * context passed in.
 */
package com.dorberen.cmb

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class DomainConfigPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(DomainConfigModule(reactContext))
}
