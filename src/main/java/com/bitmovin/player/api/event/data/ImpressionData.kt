package com.bitmovin.player.api.event.data

/**
 * Data sent with a successful impression.
 */
data class ImpressionData(
    val sdkVersion: String?,
    val deviceInfo: Any,
    val licenseKey: String?,
    val impressionId: String,
)
