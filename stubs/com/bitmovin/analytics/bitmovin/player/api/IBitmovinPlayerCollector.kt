// Stand-in for the analytics library's player collector (the maker's separate library, not served):
// it accepts what the player hands it and sends nothing.
package com.bitmovin.analytics.bitmovin.player.api

import android.content.Context
import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.DefaultMetadata
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.analytics.api.ssai.SsaiApi
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.source.Source
import java.util.UUID

interface IBitmovinPlayerCollector {
    val impressionId: String
    val ssai: SsaiApi
    val userId: String

    fun attachPlayer(player: Player)

    fun detachPlayer()

    fun sendCustomDataEvent(customData: CustomData)

    fun setCustomData(source: Source, customData: CustomData)

    fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata)

    object Factory {
        fun create(context: Context, config: AnalyticsConfig, defaultMetadata: DefaultMetadata): IBitmovinPlayerCollector =
            object : IBitmovinPlayerCollector {
                override val impressionId = UUID.randomUUID().toString()
                override val ssai = object : SsaiApi {}
                override val userId = UUID.randomUUID().toString()

                // Attaching does nothing in this stub, so no playback events are collected or
                // sent, unlike the analytics library's collector.
                override fun attachPlayer(player: Player) = Unit

                override fun detachPlayer() = Unit

                override fun sendCustomDataEvent(customData: CustomData) = Unit

                override fun setCustomData(source: Source, customData: CustomData) = Unit

                override fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata) = Unit
            }
    }
}
