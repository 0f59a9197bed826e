/*
 * Stateless Dagger factory for the media3 DASH BaseUrlExclusionList, created by
 * EventModule.Companion.createBaseUrlExclusionList. The factory is shared as one lazily created
 * instance, but every get() asks for a new list.
 */
package com.bitmovin.player.core.factory2;

import androidx.media3.exoplayer.dash.BaseUrlExclusionList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseUrlExclusionProvider implements Factory<BaseUrlExclusionList> {
  private static final class BaseUrlExclusionHolder {
    /**
     * Created on first getInstance call, with the JVM guaranteeing a single initialization.
     */
    private static final BaseUrlExclusionProvider INSTANCE = new BaseUrlExclusionProvider();
  }

  public static BaseUrlExclusionProvider getInstance() {
    return BaseUrlExclusionHolder.INSTANCE;
  }

  public static BaseUrlExclusionList provideBaseUrlExclusionList() {
    // Rejects a null list with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(EventModule.Companion.createBaseUrlExclusionList());
  }

  @Override
  public BaseUrlExclusionList get() {
    return provideBaseUrlExclusionList();
  }
}
