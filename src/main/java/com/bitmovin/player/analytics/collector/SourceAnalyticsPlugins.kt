package com.bitmovin.player.analytics.collector

import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.analytics.collector.AnalyticsSetup.attachSourceAnalytics
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.internal.getExtensionPoint

internal object SourceAnalyticsPlugins {
    /**
     * The analytics plugin of [source]; a source created without analytics gets one with empty
     * metadata.
     */
    fun of(source: Source): SourceAnalyticsPlugin =
        source.getExtensionPoint().getPlugin(SourceAnalyticsPlugin::class) as SourceAnalyticsPlugin?
            ?: source.attachSourceAnalytics(SourceMetadata())
}
