package com.bitmovin.player.base.internal.util

import android.os.Build

/**
 * The device and platform the player runs on.
 */
object EnvironmentUtil {
    val modelName: String
        get() = Build.MODEL

    val deviceName: String
        get() = Build.DEVICE

    fun getBuildSdkInt(): Int = Build.VERSION.SDK_INT

    fun getPlatformVersion(): String = Build.VERSION.RELEASE

    /**
     * Whether the platform build is a debuggable one (not a user build).
     */
    fun isDebuggable(): Boolean = Build.TYPE != "user"

    fun getEnvironmentDescription(): String =
        "Android ${getPlatformVersion()} (API ${getBuildSdkInt()}), ${Build.MANUFACTURER} $modelName ($deviceName)"
}
