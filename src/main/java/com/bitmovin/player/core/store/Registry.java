/*
 * Stores stateful components keyed by Kotlin class and string, with lookup, addition and removal.
 */
package com.bitmovin.player.core.store;

import kotlin.reflect.KClass;

public interface Registry {
    StatefulComponent get(KClass kClass, String str);

    void add(RegistryItem item);

    void register(StatefulComponent statefulComponent);

    StatefulComponent find(KClass kClass, String str);

    void remove(KClass kClass, String str);
}
