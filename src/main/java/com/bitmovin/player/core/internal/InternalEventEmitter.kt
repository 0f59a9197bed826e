package com.bitmovin.player.core.internal

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter

/**
 * Subscription to every kind of event, as the player's internal emitters offer it.
 */
interface InternalEventEmitter : EventEmitter<Event>
