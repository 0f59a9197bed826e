/*
 * Dagger factory for core.ads.L that forwards each get() to s.c() without a null check, so with
 * the s shown it yields null.
 */
package com.bitmovin.player.core.z;

import dagger.internal.Factory;

public final class v implements Factory {
    private final s a;

    public v(final s module) { this.a = module; }

    public static com.bitmovin.player.core.ads.L b(final s module) { return module.c(); }

    @Override
    public final com.bitmovin.player.core.ads.L get() { return b(a); }

    public static v a(final s module) { return new v(module); }
}
