/*
 * Stateless Dagger factory for an AdSchedule built by ScheduleModule.Companion.createScteSchedule.
 * It is one of three AdSchedule factories whose results ApiRouterProvider combines.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.util2.AdSchedule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceProvider implements Factory<AdSchedule> {
  private static final class ApiServiceHolder {
    /**
     * Holder-class idiom: the JVM creates INSTANCE once, on the first getInstance call, with
     * thread-safe class initialization.
     */
    private static final ApiServiceProvider INSTANCE = new ApiServiceProvider();
  }

  public static ApiServiceProvider getInstance() {
    return ApiServiceHolder.INSTANCE;
  }

  public static AdSchedule provideApiServiceA() {
    // checkNotNullFromProvides throws instead of returning a null schedule.
    return Preconditions.checkNotNullFromProvides(ScheduleModule.Companion.createScteSchedule());
  }

  @Override
  public AdSchedule get() {
    return provideApiServiceA();
  }
}
