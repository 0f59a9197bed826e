package com.bitmovin.player.analytics.collector

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.analytics.AnalyticsApi
import com.bitmovin.player.api.source.Source

/**
 * The analytics collector of a player: follows the player set here (null detaches it) and takes
 * the metadata and custom data of its sources.
 */
interface AnalyticsCollector : AnalyticsApi {
    fun setPlayer(player: Player?)

    fun setCustomData(source: Source, customData: CustomData)

    fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata)
}
