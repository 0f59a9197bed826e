/*
 * Dagger Factory for QualitySession. The constructor keeps three providers. get() reads the scope,
 * the EventDispatcher and the SessionStore once each and forwards them to newInstance, which
 * builds a new QualitySession on every call. create is a static shortcut for the constructor.
 */
package com.bitmovin.player.core.videoquality;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.store.EventDispatcher;
import com.bitmovin.player.core.events.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QualitySessionFactory implements Factory<QualitySession> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<EventDispatcher> qualityProvider;
    private final Provider<SessionStore> settingsProvider;

    public QualitySessionFactory(Provider<ScopeProvider> provider, Provider<EventDispatcher> provider1, Provider<SessionStore> provider2) {
        this.scopeProvider = provider;
        this.qualityProvider = provider1;
        this.settingsProvider = provider2;
    }

    @Override // javax.inject.Provider
    public QualitySession get() {
        return newInstance(this.scopeProvider.get(), this.qualityProvider.get(), this.settingsProvider.get());
    }

    public static QualitySessionFactory create(Provider<ScopeProvider> provider, Provider<EventDispatcher> provider1, Provider<SessionStore> provider2) {
        return new QualitySessionFactory(provider, provider1, provider2);
    }

    /**
     * The dispatcher goes in as qualityStateStore and the SessionStore as qualityConfigStateStore.
     * Keep this order in step with the QualitySession constructor.
     */
    public static QualitySession newInstance(ScopeProvider scopeProvider, EventDispatcher qualityStateStore, SessionStore qualityConfigStateStore) {
        return new QualitySession(scopeProvider, qualityStateStore, qualityConfigStateStore);
    }
}
