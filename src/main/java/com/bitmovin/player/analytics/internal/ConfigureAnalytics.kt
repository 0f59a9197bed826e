/*
 * Attach analytics to a player or a source when its analytics config is enabled. Both return the
 * receiver, so calls can be chained.
 */
package com.bitmovin.player.analytics.internal

import android.content.Context
import com.bitmovin.player.analytics.collector.AnalyticsSetup.attachPlayerAnalytics
import com.bitmovin.player.analytics.collector.AnalyticsSetup.attachSourceAnalytics
import com.bitmovin.player.analytics.collector.CollectorFactory
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.analytics.AnalyticsSourceConfig
import com.bitmovin.player.api.source.Source

/**
 * Attaches an analytics collector made from [config] to this player.
 */
internal fun Player.configureAnalytics(context: Context, config: AnalyticsPlayerConfig): Player = apply {
    // A config other than Enabled matches no branch, so nothing is attached and the player is
    // returned unchanged.
    when (config) {
        is AnalyticsPlayerConfig.Enabled ->
            attachPlayerAnalytics(CollectorFactory.create(context, config.analyticsConfig, config.defaultMetadata))
    }
}

/**
 * Attaches the source metadata of [config] to this source.
 */
internal fun Source.configureAnalytics(config: AnalyticsSourceConfig): Source = apply {
    // The source's metadata plugin is attached only for Enabled configs.
    when (config) {
        is AnalyticsSourceConfig.Enabled -> attachSourceAnalytics(config.sourceMetadata)
    }
}
