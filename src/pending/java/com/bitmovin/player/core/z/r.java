package com.bitmovin.player.core.z;

import dagger.internal.Factory;

public final class r implements Factory {
    private final p a;

    public r(final p module) { this.a = module; }

    public static com.bitmovin.player.core.b.r b(final p module) { return module.b(); }

    @Override
    public final com.bitmovin.player.core.b.r get() { return b(a); }

    public static r a(final p module) { return new r(module); }
}
