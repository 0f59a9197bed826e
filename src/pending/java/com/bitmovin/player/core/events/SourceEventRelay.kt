package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.source2.PlaybackSource

internal class SourceEventRelay(mainHandler: Handler) : EventEmitterBase(mainHandler), SourceEventEmitter {
    private lateinit var playerEventEmitter: EventEmitter
    private var source: PlaybackSource? = null

    override fun setPlayerEventEmitter(playerEventEmitter: EventEmitter) {
        this.playerEventEmitter = playerEventEmitter
    }

    fun setSource(source: PlaybackSource) {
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
