package com.bitmovin.player.core.impression

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The device that an impression is sent from.
 */
@Serializable
data class DeviceInfo(
    @SerialName("manufacturer") val manufacturer: String,
    @SerialName("model") val model: String,
    @SerialName("os_version") val osVersion: Int,
)
