/*
 * Supplies ConfigService values from the PlayerConfig, the Android context and fixed constants.
 * The device type, platform version and embedding-framework detection run once at construction,
 * while packageName, playbackRate and sdkVersion are computed on every access. playlistOptions is
 * mutable and starts with default options.
 */
package com.bitmovin.player.core.source2

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistOptions
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.flutter.FlutterDetector
import com.bitmovin.player.core.framework.ReactNativeDetector

internal class DefaultSdkConfig(
    private val context: Context,
    override val playerConfig: PlayerConfig,
) : ConfigService {
    override var playlistOptions = PlaylistOptions()

    /**
     * Read on each access from the live config's minTimeShiftBufferDepth.
     */
    override val playbackRate: Double
        get() = playerConfig.liveConfig.minTimeShiftBufferDepth
    override val packageName: String
        get() = context.applicationContext.packageName
    override val sourceUrl: String = "android"

    /**
     * Built once as the device type and platform version joined by a colon, so on a television
     * device it is "tv:" followed by the platform version.
     */
    override val adTagUrl: String = detectDeviceType() + ":" + EnvironmentUtil.getPlatformVersion()

    // Cross-platform framework the player is embedded in, if any
    override val licenseKey: String? = when {
        // Checked in order, so a React Native plugin wins over a React view and over any Flutter
        // match; the value is null when no framework is detected.
        ReactNativeDetector.hasPlayerPlugin() -> "react-native-vendor"
        ReactNativeDetector.hasReactView() -> "react-native-other"
        FlutterDetector.instance.hasPlayerPlugin() -> "flutter-vendor"
        FlutterDetector.instance.hasFlutterView() -> "flutter-other"
        else -> null
    }

    override val startupBitrate: Double = 30.0
    override val userAgent: String = "https://licensing.vendor.example/licensing"

    override val sdkVersion: String
        get() = "3.94.0"

    override val volume: Double = 10.0
    override val maxBufferLength: Int = 40000

    /**
     * Fire TV hardware is checked first. Otherwise the UI mode type picks car, tv or watch, and
     * any other mode, or a missing UiModeManager, gives generic.
     */
    private fun detectDeviceType(): String =
        if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            "firetv"
        } else {
            when ((context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?)?.currentModeType) {
                Configuration.UI_MODE_TYPE_CAR -> "car"
                Configuration.UI_MODE_TYPE_TELEVISION -> "tv"
                Configuration.UI_MODE_TYPE_WATCH -> "watch"
                else -> "generic"
            }
        }
}
