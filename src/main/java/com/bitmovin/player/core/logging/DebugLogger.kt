/*
 * Supplies a fixed logging configuration for source events: it sorts event classes into error,
 * warning, info and debug lists under one log tag, so a logger can find the level of an event by
 * its class.
 */
package com.bitmovin.player.core.logging

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.logging.LoggingEventConfig
import kotlin.reflect.KClass

/**
 * Which of a source's events debug logging writes, and at which level.
 */
internal object DebugLogger {
    val Default: LoggingEventConfig = object : LoggingEventConfig {
        override val tag = "BitmovinSource"
        override val errorEvents: List<KClass<out Event>> = listOf(SourceEvent.Error::class)
        override val warningEvents: List<KClass<out Event>> = listOf(SourceEvent.Warning::class)
        // Lifecycle events, duration changes, and audio, subtitle and quality changes are logged
        // at info level.
        override val infoEvents: List<KClass<out Event>> = listOf(
            SourceEvent.Info::class, SourceEvent.Load::class, SourceEvent.Loaded::class, SourceEvent.Unloaded::class,
            SourceEvent.DurationChanged::class, SourceEvent.AudioChanged::class, SourceEvent.SubtitleChanged::class,
            SourceEvent.VideoQualityChanged::class, SourceEvent.AudioQualityChanged::class,
        )
        override val debugEvents: List<KClass<out Event>> = listOf(SourceEvent.VideoDownloadQualityChanged::class)
    }
}
