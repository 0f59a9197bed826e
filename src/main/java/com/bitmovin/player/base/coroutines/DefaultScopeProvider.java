/*
 * Builds coroutine scopes on the Default, IO or Main dispatcher by passing that dispatcher and the
 * caller's tag to CoroutineScopeFactory.createScope. Every call makes a new scope, but all scopes
 * from one provider draw on a single DefaultDispatcherProvider.
 */
package com.bitmovin.player.base.coroutines;

import com.bitmovin.player.base.internal.util.DispatcherProvider;
import com.bitmovin.player.base.internal.util.ScopeProvider;

import kotlinx.coroutines.CoroutineScope;

public final class DefaultScopeProvider implements ScopeProvider {

    /**
     * Created once per provider; getDispatchers hands out this same instance.
     */
    private final DispatcherProvider dispatcherProvider = new DefaultDispatcherProvider();

    @Override
    public CoroutineScope createDefaultScope(String tag) {
        return CoroutineScopeFactory.createScope(getDispatchers().getDefault(), tag);
    }

    @Override
    public CoroutineScope createIoScope(String tag) {
        return CoroutineScopeFactory.createScope(getDispatchers().getIo(), tag);
    }

    @Override
    public CoroutineScope createMainScope(String tag) {
        return CoroutineScopeFactory.createScope(getDispatchers().getMain(), tag);
    }

    @Override
    public DispatcherProvider getDispatchers() {
        return dispatcherProvider;
    }
}
