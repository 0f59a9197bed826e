/*
 * Passes three string resources to the React Native JavaScript side as a map, under the module
 * name returned by getName.
 */
package com.dorberen.cmb

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap

class DomainConfigModule(
    private val context: ReactApplicationContext
) : ReactContextBaseJavaModule(context) {

    /**
     * As a blocking synchronous method, JavaScript gets the map as a direct return value instead
     * of a promise, and the call blocks until the resources are read.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getNativeConstants(): WritableMap {
        val map = WritableNativeMap()
        map.putString("WL_DOMAIN", context.getString(R.string.domain_name))
        map.putString("MODULE_NAME", context.getString(R.string.module_name))
        map.putString("ONESIGNAL_ID", context.getString(R.string.onesignal_id))
        return map
    }

    /**
     * JavaScript looks up this module by this name.
     */
    override fun getName(): String = "DomainConfigModule"
}
