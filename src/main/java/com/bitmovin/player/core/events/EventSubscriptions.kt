package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event
import kotlin.reflect.KClass

/**
 * The subscriptions for one event type. The [first] ones are called before the [regular] ones.
 */
internal class SubscriptionList(
    val regular: List<ActionSubscription>,
    val first: List<ActionSubscription>,
)

/**
 * An action subscribed to events; a [once] subscription is removed after its first event.
 */
internal class ActionSubscription(val action: (Event) -> Unit, val once: Boolean = false)

/**
 * An action observing cast events; a [once] handler is removed after its first event.
 */
internal class ActionHandler(val action: (CastEvent) -> Unit, val once: Boolean = false)

internal fun Event.keyOf(): KClass<out Event> = this::class

internal fun CastEvent.keyOf(): KClass<out CastEvent> = this::class

/**
 * The subscriptions the [event] reaches, in call order: none if one of the [filters] rejects it.
 */
internal fun Map<KClass<*>, SubscriptionList>.collect(
    event: Event,
    filters: List<(Event) -> Boolean>,
): List<ActionSubscription> {
    if (filters.any { !it(event) }) return emptyList()
    val subscriptions = this[event.keyOf()] ?: return emptyList()
    return subscriptions.first + subscriptions.regular
}

internal fun Map<KClass<*>, SubscriptionList>.getOf(key: KClass<*>): SubscriptionList? = this[key]

@JvmName("getHandlersOf")
internal fun Map<KClass<*>, List<ActionHandler>>.getOf(key: KClass<*>): List<ActionHandler> = this[key].orEmpty()

/**
 * The entries whose subscriptions hold the [action], as a copy that can be iterated while the map changes.
 */
internal fun Map<KClass<*>, SubscriptionList>.keysWith(action: (Event) -> Unit): List<Pair<KClass<*>, SubscriptionList>> =
    filterValues { list -> (list.first + list.regular).any { it.action == action } }.toList()

@JvmName("handlerKeysWith")
internal fun Map<KClass<*>, List<ActionHandler>>.keysWith(
    action: (CastEvent) -> Unit,
): List<Pair<KClass<*>, List<ActionHandler>>> = filterValues { handlers -> handlers.any { it.action == action } }.toList()
