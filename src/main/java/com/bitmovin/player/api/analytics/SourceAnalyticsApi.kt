package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.analytics.collector.SourceAnalyticsPlugin
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.internal.getExtensionPoint

/**
 * The analytics data of a source.
 */
interface SourceAnalyticsApi {
    val metadata: SourceMetadata
    var customData: CustomData

    companion object {
        /**
         * The analytics data attached to [source], or null when it has none.
         */
        @JvmStatic
        fun from(source: Source): SourceAnalyticsApi? =
            (source.getExtensionPoint().getPlugin(SourceAnalyticsPlugin::class) as SourceAnalyticsPlugin?)
                ?.asSourceAnalyticsApi()
    }
}
