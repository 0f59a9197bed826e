/*
 * Dagger factory that merges three AdSchedule instances into one AdScheduleSet through
 * ScheduleModule.Companion.combineSchedules. All three inputs share the AdSchedule type, so the
 * compiler cannot catch swapped arguments; the order given at construction is the order
 * combineSchedules receives. ApiServiceProvider, ApiClientProvider and ApiHelperProvider each
 * produce an AdSchedule.
 */
package com.bitmovin.player.core.factory2;

import com.bitmovin.player.core.util2.AdSchedule;
import com.bitmovin.player.core.util2.AdScheduleSet;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiRouterProvider implements Factory<AdScheduleSet> {
  private final Provider<AdSchedule> schedule1;

  private final Provider<AdSchedule> schedule2;

  private final Provider<AdSchedule> schedule3;

  public ApiRouterProvider(Provider<AdSchedule> schedule1, Provider<AdSchedule> schedule2,
      Provider<AdSchedule> schedule3) {
    this.schedule1 = schedule1;
    this.schedule2 = schedule2;
    this.schedule3 = schedule3;
  }

  @Override
  public AdScheduleSet get() {
    // The schedules are resolved as schedule1, schedule2, schedule3 and passed in that order.
    return newInstance(schedule1.get(), schedule2.get(), schedule3.get());
  }

  public static ApiRouterProvider newInstance(Provider<AdSchedule> schedule1,
      Provider<AdSchedule> schedule2, Provider<AdSchedule> schedule3) {
    return new ApiRouterProvider(schedule1, schedule2, schedule3);
  }

  public static AdScheduleSet newInstance(AdSchedule adSchedule, AdSchedule adSchedule2,
      AdSchedule adSchedule3) {
    // Rejects a null set with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ScheduleModule.Companion.combineSchedules(adSchedule, adSchedule2, adSchedule3));
  }
}
