package com.bitmovin.player.core.storage

import com.bitmovin.player.core.deficiency.emitSeekNotSupportedForLive
import com.bitmovin.player.core.events.EventEmitter2

/**
 * Reports a seek that was asked for on a live source.
 */
internal object LiveSeekErrors {
    fun emitSeekError(eventEmitter: EventEmitter2) = eventEmitter.emitSeekNotSupportedForLive()
}
