package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.SourceMetadata

/**
 * Whether and how analytics runs for a source.
 */
sealed class AnalyticsSourceConfig {
    data class Enabled(
        val sourceMetadata: SourceMetadata,
    ) : AnalyticsSourceConfig()
}
