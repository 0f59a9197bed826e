package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata

/**
 * Whether and how analytics runs for a player.
 */
sealed class AnalyticsPlayerConfig {
    data class Enabled(
        val analyticsConfig: AnalyticsConfig,
        val defaultMetadata: DefaultMetadata,
    ) : AnalyticsPlayerConfig()
}
