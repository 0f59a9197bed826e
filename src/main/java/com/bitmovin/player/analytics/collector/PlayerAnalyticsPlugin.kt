/*
 * Binds one player to an analytics collector for the plugin's lifetime. It attaches the player at
 * construction and hands the collector to each added source's plugin, taking it away when the
 * source is removed. Attachment is re-evaluated on Active, PlaylistTransition and Inactive events,
 * and the player is detached on Destroy.
 */
package com.bitmovin.player.analytics.collector

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.analytics.AnalyticsApi
import com.bitmovin.player.api.analytics.SourceAnalyticsApi
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.base.internal.plugin.Plugin

class PlayerAnalyticsPlugin(
    private val player: Player,
    private val analyticsCollector: AnalyticsCollector,
) : Plugin {

    /**
     * The collector itself serves as the public analytics API.
     */
    val analyticsApi: AnalyticsApi?
        get() = analyticsCollector

    init {
        analyticsCollector.setPlayer(player)

        player.on<PlayerEvent.SourceAdded> {
            SourceAnalyticsPlugins.of(it.source).setCollector(analyticsCollector)
        }

        player.on<PlayerEvent.SourceRemoved> {
            SourceAnalyticsPlugins.of(it.source).setCollector(null)
        }

        player.on<PlayerEvent.Active> {
            refreshAttachment()
        }

        player.on<PlayerEvent.PlaylistTransition> {
            refreshAttachment()
        }

        player.on<PlayerEvent.Inactive> {
            refreshAttachment()
        }

        player.on<PlayerEvent.Destroy> {
            analyticsCollector.setPlayer(null)
        }
    }

    // The player stays attached unless the current source has no analytics API
    private fun refreshAttachment() {
        val source = player.source
        // With no current source, the player still counts as attached. setPlayer ignores unchanged
        // values, so these frequent refreshes only attach or detach on a real change.
        val isAttached = source == null || SourceAnalyticsApi.from(source) != null
        val analyticsPlayer = if (isAttached) player else null
        analyticsCollector.setPlayer(analyticsPlayer)
    }
}
