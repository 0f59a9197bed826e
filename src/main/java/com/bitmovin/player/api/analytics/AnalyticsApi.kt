/*
 * Exposes a player's analytics impression and user ids, its SSAI interface and the sending of
 * custom data events.
 */
package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.ssai.SsaiApi

/**
 * The analytics session of a player.
 */
interface AnalyticsApi {
    fun getImpressionId(): String

    fun getUserId(): String

    fun getSsai(): SsaiApi

    fun sendCustomDataEvent(customData: CustomData)
}
