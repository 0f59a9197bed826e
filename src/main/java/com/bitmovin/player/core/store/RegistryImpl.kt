/*
 * Keeps stateful components in one map keyed by type and optional id, so one type can be held once
 * per source id and once with a null id. add refuses a second item under a key, and get throws
 * where find returns null. add, find and remove lock on the instance.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.core.registry.DuplicateStateException
import kotlin.reflect.KClass

internal class RegistryImpl : Registry {
    /**
     * The key pairs the registered class with the id; register uses the component's runtime class,
     * so a lookup through resolve must name that exact class, not a supertype.
     */
    private val items = mutableMapOf<Pair<KClass<*>, String?>, StatefulComponent>()

    override fun get(kClass: KClass<*>, str: String?): StatefulComponent =
        find(kClass, str) ?: throw IllegalStateException("No state for ${kClass.simpleName} with ID $str is registered.")

    @Synchronized
    override fun add(item: RegistryItem) {
        val key = item.kClass to item.id
        // A taken key throws instead of replacing the component; a null id appears in the
        // exception as the text "null".
        if (key in items) throw DuplicateStateException(item.component, item.id.toString())
        items[key] = item.component
    }

    override fun register(statefulComponent: StatefulComponent) {
        add(RegistryItem(statefulComponent::class, null, statefulComponent))
    }

    @Synchronized
    override fun find(kClass: KClass<*>, str: String?): StatefulComponent? = items[kClass to str]

    @Synchronized
    override fun remove(kClass: KClass<*>, str: String?) {
        items.remove(kClass to str)
    }
}

/**
 * The component of type [T] registered under the [id].
 */
internal inline fun <reified T : StatefulComponent> Registry.resolve(id: String? = null): T = get(T::class, id) as T
