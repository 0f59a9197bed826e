/*
 * Dagger factory for core.m.e that forwards each get() to y.a() without a null check, so with the
 * y shown it yields null.
 */
package com.bitmovin.player.core.z;

import dagger.internal.Factory;

public final class z implements Factory {
    private final y a;

    public z(final y module) { this.a = module; }

    public static com.bitmovin.player.core.m.e b(final y module) { return module.a(); }

    @Override
    public final com.bitmovin.player.core.m.e get() { return b(a); }

    public static z a(final y module) { return new z(module); }
}
