/*
 * Adapts the analytics library's player collector to the AnalyticsCollector interface. Every query
 * and custom-data call is forwarded unchanged, and setPlayer turns player changes into attach or
 * detach calls on the wrapped collector.
 */
package com.bitmovin.player.analytics.collector

import android.content.Context
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.analytics.api.ssai.SsaiApi
import com.bitmovin.analytics.bitmovin.player.api.IBitmovinPlayerCollector
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source

internal class BitmovinAnalyticsCollector(
    context: Context,
    config: AnalyticsConfig,
    defaultMetadata: DefaultMetadata,
) : AnalyticsCollector {
    /**
     * The last player passed to setPlayer, kept only to skip calls that would not change anything.
     */
    private var player: Player? = null

    private val collector = IBitmovinPlayerCollector.Factory.create(context, config, defaultMetadata)

    override fun setPlayer(player: Player?) {
        // Because this is an equality check, passing the same player twice, or null twice,
        // triggers no second attach or detach.
        if (player == this.player) {
            return
        }

        if (player != null) {
            collector.attachPlayer(player)
        } else {
            collector.detachPlayer()
        }
        // This is stored after the attach or detach, so the next call compares against what the
        // wrapped collector now holds.
        this.player = player
    }

    override fun getImpressionId() = collector.impressionId

    override fun getSsai(): SsaiApi = collector.ssai

    override fun getUserId(): String = collector.userId

    override fun sendCustomDataEvent(customData: CustomData) = collector.sendCustomDataEvent(customData)

    override fun setCustomData(source: Source, customData: CustomData) =
        collector.setCustomData(source, customData)

    override fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata) =
        collector.setSourceMetadata(source, sourceMetadata)
}
