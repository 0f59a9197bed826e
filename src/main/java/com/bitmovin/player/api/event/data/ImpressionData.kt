package com.bitmovin.player.api.event.data

import com.bitmovin.player.core.impression.DeviceInfo

/**
 * Data sent with a successful impression.
 */
data class ImpressionData(
    val sdkVersion: String?,
    val deviceInfo: DeviceInfo,
    val licenseKey: String?,
    val impressionId: String,
)
