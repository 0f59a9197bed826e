package com.bitmovin.player.core.internal.debug

import android.util.Log
import com.bitmovin.player.api.DebugConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.logging.LoggingEventConfig
import kotlin.reflect.KClass

/**
 * While [DebugConfig.isLoggingEnabled] is set, logs the events of the [config] that the [emitter]
 * emits, under the config's tag and at the level of the list that names them.
 */
@Suppress("UNCHECKED_CAST")
internal fun maybeSetupDebugLogging(emitter: EventEmitter<*>, config: LoggingEventConfig) {
    if (!DebugConfig.isLoggingEnabled) return
    val eventEmitter = emitter as EventEmitter<Event>
    fun log(events: List<KClass<out Event>>, priority: Int) = events.forEach { eventClass ->
        eventEmitter.on(eventClass as KClass<Event>) { Log.println(priority, config.tag, it.toString()) }
    }
    log(config.errorEvents, Log.ERROR)
    log(config.warningEvents, Log.WARN)
    log(config.infoEvents, Log.INFO)
    log(config.debugEvents, Log.DEBUG)
}
