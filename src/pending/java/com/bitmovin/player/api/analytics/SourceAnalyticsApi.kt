package com.bitmovin.player.api.analytics

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.api.source.Source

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
            TODO("joined with the analytics plugins")
    }
}
