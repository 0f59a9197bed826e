/*
 * Dagger factory that builds a SessionStore by linking a SourceEventEmitter and an EventEmitter2
 * through EventModule.Companion.linkEventEmitters. get() reads both providers again on every call
 * and passes the pair to the static a. That method throws through
 * Preconditions.checkNotNullFromProvides if the module returns null.
 */
package com.bitmovin.player.core.z;

import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.events.SessionStore;
import com.bitmovin.player.core.events.SourceEventEmitter;
import com.bitmovin.player.core.factory2.EventModule;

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
    public final SessionStore get() {
        // Provider a must yield a SourceEventEmitter and provider b an EventEmitter2, or the cast
        // fails with ClassCastException.
        return a((SourceEventEmitter) a.get(), (EventEmitter2) b.get());
    }

    public static o0 a(final Provider aProvider, final Provider lProvider) {
        return new o0(aProvider, lProvider);
    }

    public static SessionStore a(final SourceEventEmitter aInstance, final EventEmitter2 lInstance) {
        return Preconditions.checkNotNullFromProvides(EventModule.Companion.linkEventEmitters(aInstance, lInstance));
    }
}
