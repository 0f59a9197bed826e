/*
 * Creates the AnalyticsCollector implementation backed by the library's player collector, so
 * callers never construct the internal class directly.
 */
package com.bitmovin.player.analytics.collector

import android.content.Context
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata

object CollectorFactory {
    fun create(context: Context, config: AnalyticsConfig, defaultMetadata: DefaultMetadata): AnalyticsCollector {
        return BitmovinAnalyticsCollector(context, config, defaultMetadata)
    }
}
