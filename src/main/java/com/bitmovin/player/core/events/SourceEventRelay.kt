/*
 * Sends source events to its own subscribers and forwards the same event to the player emitter
 * while the assigned source reports itself active. setPlayerEventEmitter must be called before an
 * emit that happens with an active source, because the field is lateinit.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source

internal class SourceEventRelay(mainHandler: Handler) : EventEmitterBase(mainHandler), SourceEventEmitter {
    private lateinit var playerEventEmitter: EventEmitter2
    private var source: Source? = null

    override fun setPlayerEventEmitter(playerEventEmitter: EventEmitter2) {
        this.playerEventEmitter = playerEventEmitter
    }

    fun setSource(source: Source) {
        this.source = source
    }

    override fun emit(event: SourceEvent) {
        dispatchToSubscribers(event)
        // events are only relayed to the player while the source is active
        if (source?.isActive == true) {
            playerEventEmitter.emit(event)
        }
    }
}
