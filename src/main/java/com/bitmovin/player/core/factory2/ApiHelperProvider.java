/*
 * Stateless Dagger factory for the AdSchedule from
 * ScheduleModule.Companion.createEventStreamSchedule. It is held as one lazily created instance
 * and is one of the three schedules combined by ApiRouterProvider.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.util2.AdSchedule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiHelperProvider implements Factory<AdSchedule> {
  private static final class ApiHelperHolder {
    /**
     * The JVM initializes this holder, and so INSTANCE, only on the first getInstance call.
     */
    private static final ApiHelperProvider INSTANCE = new ApiHelperProvider();
  }

  public static ApiHelperProvider getInstance() {
    return ApiHelperHolder.INSTANCE;
  }

  public static AdSchedule provideApiServiceC() {
    // Throws a NullPointerException if the schedule is null.
    return Preconditions.checkNotNullFromProvides(ScheduleModule.Companion.createEventStreamSchedule());
  }

  @Override
  public AdSchedule get() {
    return provideApiServiceC();
  }
}
