package com.bitmovin.player.core.z;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class o0 implements Factory {
    private final Provider a;
    private final Provider b;

    public o0(final Provider aProvider, final Provider lProvider) {
        this.a = aProvider;
        this.b = lProvider;
    }

    @Override
    public final com.bitmovin.player.core.B.s get() {
        return a((com.bitmovin.player.core.B.a) a.get(), (com.bitmovin.player.core.B.l) b.get());
    }

    public static o0 a(final Provider aProvider, final Provider lProvider) {
        return new o0(aProvider, lProvider);
    }

    public static com.bitmovin.player.core.B.s a(final com.bitmovin.player.core.B.a aInstance, final com.bitmovin.player.core.B.l lInstance) {
        return Preconditions.checkNotNullFromProvides(m0.a.a(aInstance, lInstance));
    }
}
