package com.bitmovin.player.core.impression

import android.os.Build
import com.bitmovin.player.core.source2.ConfigService
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * The device that an impression is sent from.
 */
@Serializable
data class DeviceInfo(
    @SerialName("manufacturer") val manufacturer: String,
    @SerialName("model") val model: String,
    @SerialName("os_version") val osVersion: Int,
)

// The device an impression is sent from, as ConfigService gives it to the impression
internal fun ConfigService.getDeviceInfo() = DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT)

// A generated id for each impression
internal fun ConfigService.getImpressionId() = UUID.randomUUID().toString()
