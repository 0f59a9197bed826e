package com.bitmovin.player.core.ad

import kotlinx.coroutines.flow.SharedFlow

/**
 * Carries the ad events of the VAST ad in play to their consumers, such as the tracking.
 */
internal interface AdEventHandler : AdEventConsumer {
    val events: SharedFlow<AdEvent2>

    fun dispose()
}
