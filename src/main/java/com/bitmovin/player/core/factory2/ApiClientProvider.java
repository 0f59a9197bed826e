/*
 * Stateless Dagger factory for the AdSchedule built by
 * ScheduleModule.Companion.createDateRangeSchedule. It is shared through a lazily created single
 * instance.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.util2.AdSchedule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiClientProvider implements Factory<AdSchedule> {
  private static final class ApiClientHolder {
    /**
     * Created once, on first access to the holder class, under the JVM's class-initialization
     * lock.
     */
    private static final ApiClientProvider INSTANCE = new ApiClientProvider();
  }

  public static ApiClientProvider getInstance() {
    return ApiClientHolder.INSTANCE;
  }

  public static AdSchedule provideApiServiceB() {
    // Each call builds the schedule anew; a null result raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ScheduleModule.Companion.createDateRangeSchedule());
  }

  @Override
  public AdSchedule get() {
    return provideApiServiceB();
  }
}
