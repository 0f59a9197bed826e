/*
 * Holds a source's analytics metadata and serves as its SourceAnalyticsApi, forwarding metadata
 * and custom data to a collector once one is set. The player plugin sets or clears that collector
 * as the source is added or removed. On each load, it emits a warning if metadata was supplied but
 * no collector is present.
 */
package com.bitmovin.player.analytics.collector

import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.player.api.analytics.SourceAnalyticsApi
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.plugin.Plugin
import com.bitmovin.player.core.events.SessionStore

class SourceAnalyticsPlugin(
    private val source: Source,
    private var sourceMetadata: SourceMetadata,
    internalEventEmitter: SessionStore,
) : Plugin, SourceAnalyticsApi {

    private var collector: AnalyticsCollector? = null

    override val metadata get() = sourceMetadata

    override var customData: CustomData
        get() = metadata.customData
        set(value) {
            // The stored metadata is replaced with a copy, so a collector assigned later receives
            // the updated custom data through setCollector.
            sourceMetadata = sourceMetadata.copy(customData = value)
            collector?.setCustomData(source, value)
        }

    init {
        internalEventEmitter.on<SourceEvent.Load> {
            // Metadata equal to a default-constructed instance counts as none, so no warning is
            // raised for it.
            val hasSourceMetadata = sourceMetadata != SourceMetadata()

            if (collector == null && hasSourceMetadata) {
                internalEventEmitter.emit(
                    SourceEvent.Warning(
                        SourceWarningCode.IncorrectApiUsage,
                        "Source has analytics metadata but the player was created without analytics." +
                                " No analytics events will be sent.",
                    ),
                )
            }
        }
    }

    fun setCollector(collector: AnalyticsCollector?) {
        // Metadata is pushed before the field is assigned. Passing null clears the field without
        // notifying the previous collector.
        collector?.setSourceMetadata(source, sourceMetadata)
        this.collector = collector
    }

    fun asSourceAnalyticsApi(): SourceAnalyticsApi = this

    fun getCollector() = collector
}
