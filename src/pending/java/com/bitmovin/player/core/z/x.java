/*
 * Dagger factory for core.ads2.E that forwards each get() to w.a() without a null check, so with
 * the w shown it yields null.
 */
package com.bitmovin.player.core.z;

import dagger.internal.Factory;

public final class x implements Factory {
    private final w a;

    public x(final w module) { this.a = module; }

    public static com.bitmovin.player.core.ads2.E b(final w module) { return module.a(); }

    @Override
    public final com.bitmovin.player.core.ads2.E get() { return b(a); }

    public static x a(final w module) { return new x(module); }
}
