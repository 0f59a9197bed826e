/*
 * Dagger factory that produces an AdView from an Android Context, a LazyVideoAdPlayer and an
 * AdViewGroupHolder. It holds the three providers, resolves them at each get() and passes the
 * values to AdModule.Companion.createAdView. The AdViewGroupHolder is the same type that
 * ServiceLocatorProvider supplies.
 */
package com.bitmovin.player.core.factory2;

import android.content.Context;

import com.bitmovin.player.core.ads.AdView;
import com.bitmovin.player.core.ads.AdViewGroupHolder;
import com.bitmovin.player.core.ads.LazyVideoAdPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerContextProvider implements Factory<AdView> {
  private final Provider<Context> contextProvider;

  private final Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider;

  private final Provider<AdViewGroupHolder> adViewGroupHolderProvider;

  public PlayerContextProvider(Provider<Context> contextProvider,
      Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider,
      Provider<AdViewGroupHolder> adViewGroupHolderProvider) {
    this.contextProvider = contextProvider;
    this.lazyVideoAdPlayerProvider = lazyVideoAdPlayerProvider;
    this.adViewGroupHolderProvider = adViewGroupHolderProvider;
  }

  @Override
  public AdView get() {
    // Every call queries all three providers again in this order, so the Context comes first.
    return newInstance(contextProvider.get(), lazyVideoAdPlayerProvider.get(), adViewGroupHolderProvider.get());
  }

  public static PlayerContextProvider newInstance(Provider<Context> contextProvider, Provider<LazyVideoAdPlayer> lazyVideoAdPlayerProvider, Provider<AdViewGroupHolder> adViewGroupHolderProvider) {
    return new PlayerContextProvider(contextProvider, lazyVideoAdPlayerProvider, adViewGroupHolderProvider);
  }

  public static AdView newInstance(Context context, LazyVideoAdPlayer lazyVideoAdPlayer, AdViewGroupHolder adViewGroupHolder) {
    // A null from createAdView surfaces as a NullPointerException from checkNotNullFromProvides,
    // never as a null AdView.
    return Preconditions.checkNotNullFromProvides(AdModule.Companion.createAdView(context, lazyVideoAdPlayer, adViewGroupHolder));
  }
}
