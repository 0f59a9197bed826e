/*
 * Completes the wrapped future with null on the first event it receives, which lets a caller wait
 * for a specific player event.
 */
package com.bitmovin.player.media.session.a

import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.google.common.util.concurrent.SettableFuture

internal class EventFutureListener(private val future: SettableFuture<Any?>) : EventListener<PlayerEvent> {
    private fun onPlayerEvent(event: PlayerEvent) {
        future.set(null)
    }

    override fun onEvent(event: PlayerEvent) {
        onPlayerEvent(event)
    }
}
