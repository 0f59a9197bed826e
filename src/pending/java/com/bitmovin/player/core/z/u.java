/*
 * Dagger factory for core.g.y that forwards each get() to s.b() without a null check, so with the
 * s shown it yields null.
 */
package com.bitmovin.player.core.z;

import dagger.internal.Factory;

public final class u implements Factory {
    private final s a;

    public u(final s module) { this.a = module; }

    public static com.bitmovin.player.core.g.y b(final s module) { return module.b(); }

    @Override
    public final com.bitmovin.player.core.g.y get() { return b(a); }

    public static u a(final s module) { return new u(module); }
}
