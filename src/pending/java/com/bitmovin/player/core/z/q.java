/*
 * Dagger factory for core.b.q that forwards each get() to p.a() without a null check, so with the
 * p shown it yields null.
 */
package com.bitmovin.player.core.z;

import dagger.internal.Factory;

public final class q implements Factory {
    private final p a;

    public q(final p module) { this.a = module; }

    public static com.bitmovin.player.core.b.q b(final p module) { return module.a(); }

    @Override
    public final com.bitmovin.player.core.b.q get() { return b(a); }

    public static q a(final p module) { return new q(module); }
}
