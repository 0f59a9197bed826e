package com.bitmovin.player.api.event.data

/**
 * Data of a cast session that is being started.
 */
data class CastPayload(
    val currentTime: Double,
    val deviceName: String?,
)
