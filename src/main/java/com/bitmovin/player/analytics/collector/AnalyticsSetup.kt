/*
 * Static entry points that build a player or source with analytics switched on, or bind analytics
 * to an existing player or source through plugins. The create methods wrap the new object in an
 * enabled analytics config. The attach methods construct a plugin, register it with the object's
 * extension point, and return the plugin to the caller.
 */
package com.bitmovin.player.analytics.collector

import android.content.Context
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.analytics.internal.configureAnalytics
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.analytics.AnalyticsSourceConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.internal.getExtensionPoint

object AnalyticsSetup {

    @JvmStatic
    fun createPlayer(
        context: Context,
        playerConfig: PlayerConfig,
        analyticsConfig: AnalyticsConfig,
        defaultMetadata: DefaultMetadata,
    ): Player = Player.create(context, playerConfig)
        .configureAnalytics(
            context,
            AnalyticsPlayerConfig.Enabled(analyticsConfig, defaultMetadata),
        )

    @JvmStatic
    fun createSource(
        sourceConfig: SourceConfig,
        sourceMetadata: SourceMetadata,
    ): Source = Source.create(sourceConfig)
        .configureAnalytics(
            AnalyticsSourceConfig.Enabled(sourceMetadata),
        )

    @JvmStatic
    fun Player.attachPlayerAnalytics(analyticsCollector: AnalyticsCollector) =
        PlayerAnalyticsPlugin(this, analyticsCollector).also {
            // The plugin's init block runs before registration, so the player is already handed to
            // the collector and event listeners are subscribed by the time addPlugin is called.
            this.getExtensionPoint().addPlugin(it)
        }

    @JvmStatic
    fun Source.attachSourceAnalytics(sourceMetadata: SourceMetadata) =
        SourceAnalyticsPlugin(this, sourceMetadata, getExtensionPoint().eventEmitter).also {
            this.getExtensionPoint().addPlugin(it)
        }
}
