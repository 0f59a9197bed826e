/*
 * Dagger factory for core.b.k that forwards each get() to s.a() without a null check, so with the
 * s shown it yields null.
 */
package com.bitmovin.player.core.z;

import dagger.internal.Factory;

public final class t implements Factory {
    private final s a;

    public t(final s module) { this.a = module; }

    public static com.bitmovin.player.core.b.k b(final s module) { return module.a(); }

    @Override
    public final com.bitmovin.player.core.b.k get() { return b(a); }

    public static t a(final s module) { return new t(module); }
}
