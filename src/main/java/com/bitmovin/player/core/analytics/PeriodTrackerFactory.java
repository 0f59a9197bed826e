/*
 * Dagger factory that builds a ReadingPeriodAnalyticsCollector around a ReadingPeriodTracker. get
 * resolves the injected provider on every call, so each call returns a new collector.
 */
package com.bitmovin.player.core.analytics;

import androidx.media3.exoplayer.analytics.ReadingPeriodTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeriodTrackerFactory implements Factory<ReadingPeriodAnalyticsCollector> {
  private final Provider<ReadingPeriodTracker> periodTrackerProvider;

  public PeriodTrackerFactory(Provider<ReadingPeriodTracker> provider) {
    this.periodTrackerProvider = provider;
  }

  @Override // javax.inject.Provider
  public ReadingPeriodAnalyticsCollector get() {
    // Whether the tracker is shared or fresh depends on how the provider is bound; the collector
    // always wraps whatever it returns.
    return wrap(periodTrackerProvider.get());
  }

  public static PeriodTrackerFactory create(Provider<ReadingPeriodTracker> provider) {
    return new PeriodTrackerFactory(provider);
  }

  /**
   * Static path for callers that already hold a tracker and need no provider.
   */
  public static ReadingPeriodAnalyticsCollector wrap(ReadingPeriodTracker readingPeriodTracker) {
    return new ReadingPeriodAnalyticsCollector(readingPeriodTracker);
  }
}
