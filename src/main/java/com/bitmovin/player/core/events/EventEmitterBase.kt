/*
 * Keeps two registries of callbacks, one for general events and one for CastEvent, and calls them
 * when a subclass dispatches an event. Each registration and removal runs under its registry's
 * write lock and replaces the stored list with a new one. Dispatch holds the read lock only long
 * enough to take a snapshot, then calls each callback after releasing it. This lets a callback
 * subscribe or unsubscribe, including one-shot removal, while a dispatch is running. A callback
 * that throws does not stop the others; its error is raised later through the main handler.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.Event
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.reflect.KClass

// A typical workflow will look like this:
//
// EventEmitter.on(EventA::class.java, eventHandler)
// => copy all handlers for EventA.class (accessing by the key in the map)
// => add the new handler to the handler list
// => synchronously set the entry in the map to the new list
//
// EventEmitter.emit(EventA())
// => copy all handlers for EventA.class (accessing by the key in the map)
// => invoke all event handlers one after another
//
@Suppress("UNCHECKED_CAST")
internal abstract class EventEmitterBase(private val mainHandler: Handler) :
    JavaEventSubscriber,
    ListenerEventSubscriber {

    // Fair locks, so waiting threads acquire them in the order they asked for them.
    private val subscriptionLock = ReentrantReadWriteLock(true)
    private val observerLock = ReentrantReadWriteLock(true)
    /**
     * Each event class maps to a SubscriptionList holding a regular list and a first list; these
     * lists are swapped for new ones, not changed in place.
     */
    private val subscriptionsByType = hashMapOf<KClass<*>, SubscriptionList>()
    /**
     * CastEvent::class itself holds the observers that registered without a type.
     */
    private val observersByType = hashMapOf<KClass<*>, List<ActionHandler>>()
    /**
     * Guarded by subscriptionLock rather than a lock of its own, so filters and subscriptions are
     * read together in one snapshot.
     */
    private val predicateFilters = mutableListOf<(Event) -> Boolean>()

    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        // The cast erases the handler's event type so it can be stored with the others; removal
        // later matches on this same action reference.
        addSubscription(eventClass, ActionSubscription(action as (Event) -> Unit), first = false)
    }

    override fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit) {
        // Matching is by action equality, so the same function reference given to on must be
        // passed here; a new lambda with the same body does not match.
        removeSubscription(eventClass, ActionSubscription(action as (Event) -> Unit))
    }

    override fun <E : Event> off(action: (E) -> Unit) {
        // Drops the action under every event type, from both the regular and the first list.
        removeSubscriptionEverywhere(ActionSubscription(action as (Event) -> Unit))
    }

    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        // Like on, but flagged once, so dispatchToSubscribers removes it after its first call that
        // returns normally.
        addSubscription(eventClass, ActionSubscription(action as (Event) -> Unit, once = true), first = false)
    }

    override fun subscribeFirst(eventClass: KClass<out Event>, action: (Event) -> Unit) {
        addSubscription(eventClass, ActionSubscription(action), first = true)
    }

    override fun observe(eventClass: KClass<out Event>, action: (Event) -> Unit) {
        // A one-shot entry in the first list, combining next with subscribeFirst.
        addSubscription(eventClass, ActionSubscription(action, once = true), first = true)
    }

    override fun addFilter(predicate: (Event) -> Boolean) {
        subscriptionLock.write {
            predicateFilters += predicate
        }
    }

    override fun removeFilter(predicate: (Event) -> Boolean) {
        subscriptionLock.write {
            // Only an equal predicate instance is dropped, and if it was added twice, only one
            // copy goes.
            predicateFilters -= predicate
        }
    }

    override fun subscribeTo(eventClass: KClass<out CastEvent>, action: (CastEvent) -> Unit) {
        addObserverFor(eventClass, ActionHandler(action))
    }

    override fun addObserver(action: (CastEvent) -> Unit) {
        // Stored under CastEvent::class, which dispatchToObservers reads for every event.
        addObserverFor(CastEvent::class, ActionHandler(action))
    }

    override fun removeObserver(action: (CastEvent) -> Unit) {
        // Unlike the private overload, this removes the action under all keys.
        removeObserverEverywhere(ActionHandler(action))
    }

    protected fun dispatchToSubscribers(event: Event) {
        subscriptionLock.read {
            // The snapshot leaves the read block, so the lock is released before any callback
            // runs. Removing a once subscription needs the write lock, and a
            // ReentrantReadWriteLock read lock cannot be upgraded, so doing it inside the read
            // block would block the thread.
            subscriptionsByType.collect(event, predicateFilters)
        }.forEach { subscription: ActionSubscription ->
            event.timestamp = System.currentTimeMillis()
            // Each callback runs on its own: if it throws, later subscribers still run, and a once
            // subscription that threw stays registered.
            runCatching {
                subscription.action(event)
                if (subscription.once) {
                    removeSubscription(event.keyOf(), subscription)
                }
            }.onFailure {
                // The throw is posted to the main handler's thread, so it happens outside this
                // loop; if the error wraps a cause, the cause is thrown instead.
                mainHandler.post {
                    throw it.cause ?: it
                }
            }
        }
    }

    protected fun dispatchToObservers(event: CastEvent) {
        // As in dispatchToSubscribers, the list is built under the read lock and iterated after it
        // is released.
        observerLock.read {
            // Observers added without an event type are kept under CastEvent and see every event.
            observersByType.getOf(event.keyOf()) + observersByType.getOf(CastEvent::class)
        }.forEach {
            // Set again before each call, so every observer sees the time of its own call, not the
            // start of the dispatch.
            event.timestamp = System.currentTimeMillis()
            runCatching {
                it.action(event)
                if (it.once) {
                    // Removed only from the event's own key.
                    removeObserver(event.keyOf(), it)
                }
            }.onFailure {
                mainHandler.post {
                    throw it.cause ?: it
                }
            }
        }
    }

    private fun removeObserver(key: KClass<out CastEvent>, handler: ActionHandler) {
        observerLock.write {
            val handlers = observersByType.getOf(key)
            val newHandlers = arrayListOf<ActionHandler>()
            handlers.forEach {
                // Every entry with an equal action is dropped, so duplicate registrations of one
                // action go together.
                if (it.action != handler.action) {
                    newHandlers += it
                }
            }
            // The key is written back even when the new list is empty.
            observersByType[key] = newHandlers
        }
    }

    private fun addObserverFor(key: KClass<out CastEvent>, handler: ActionHandler) {
        observerLock.write {
            // Appending builds a new list, so a snapshot being iterated is unaffected; adding the
            // same action twice keeps both entries.
            observersByType[key] = observersByType.getOf(key) + handler
        }
    }

    // Removes the action from every event type it is registered for.
    private fun removeObserverEverywhere(handler: ActionHandler) {
        observerLock.write {
            observersByType.keysWith(handler.action).forEach { (key, handlers) ->
                observersByType[key] = handlers.filter {
                    it.action != handler.action
                }
            }
        }
    }

    private fun removeSubscription(key: KClass<out Event>, handler: ActionSubscription) {
        subscriptionLock.write {
            // With no list for the key, return leaves the write block without touching the map.
            subscriptionsByType[key] = subscriptionsByType.getOf(key)?.run {
                SubscriptionList(
                    regular = regular.filter { it.action != handler.action },
                    first = first.filter { it.action != handler.action },
                )
            } ?: return
        }
    }

    private fun removeSubscriptionEverywhere(handler: ActionSubscription) {
        subscriptionLock.write {
            subscriptionsByType.keysWith(handler.action).forEach { (key, subscriptionList) ->
                subscriptionsByType[key] = SubscriptionList(
                    regular = subscriptionList.regular.filter { it.action != handler.action },
                    first = subscriptionList.first.filter { it.action != handler.action },
                )
            }
        }
    }

    private fun addSubscription(key: KClass<out Event>, handler: ActionSubscription, first: Boolean) {
        subscriptionLock.write {
            // A missing key starts from empty lists; only the list chosen by first gains the
            // handler, and the other is carried over unchanged.
            subscriptionsByType[key] = subscriptionsByType.getOf(key).let {
                if (first) {
                    SubscriptionList(
                        regular = (it?.regular ?: emptyList()),
                        first = (it?.first ?: emptyList()) + handler,
                    )
                } else {
                    SubscriptionList(
                        regular = (it?.regular ?: emptyList()) + handler,
                        first = (it?.first ?: emptyList()),
                    )
                }
            }
        }
    }

    override fun dispatch(event: CastEvent) {
        // Cast events reach only the observer registry, never the subscriptions.
        dispatchToObservers(event)
    }
}
