package com.bitmovin.player.core.source

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.source2.DefaultSource
import com.bitmovin.player.core.source2.PlaybackSource
import java.util.UUID

/**
 * Makes the player source of a source config, with a new id and its own event emitter, which
 * dispatches on the main thread.
 */
internal fun createSource(config: SourceConfig): PlaybackSource {
    val eventEmitter = SourceEventRelay(Handler(Looper.getMainLooper()))
    // the emitter relays the source's events to the player while the source is active
    return DefaultSource(UUID.randomUUID().toString(), config, eventEmitter).also(eventEmitter::setSource)
}
