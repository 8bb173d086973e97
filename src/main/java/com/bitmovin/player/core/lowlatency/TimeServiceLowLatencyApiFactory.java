/*
 * Supplies TimeServiceLowLatencyApi instances to dependency injection: get takes a TimeService
 * from its provider and passes it to newInstance, so every call builds a new API object over the
 * service the provider returns.
 */
package com.bitmovin.player.core.lowlatency;

import com.bitmovin.player.core.factory.TimeService;

public final class TimeServiceLowLatencyApiFactory implements dagger.internal.Factory<TimeServiceLowLatencyApi> {
  private final javax.inject.Provider<TimeService> timeServiceProvider;

  public TimeServiceLowLatencyApiFactory(javax.inject.Provider<TimeService> timeServiceProvider) {
    this.timeServiceProvider = timeServiceProvider;
  }

  @Override
  public TimeServiceLowLatencyApi get() {
    return newInstance(timeServiceProvider.get());
  }

  /**
   * Only wraps the provider; no service is fetched until get is called.
   */
  public static TimeServiceLowLatencyApiFactory createProvider(javax.inject.Provider<TimeService> timeServiceProvider) {
    return new TimeServiceLowLatencyApiFactory(timeServiceProvider);
  }

  public static TimeServiceLowLatencyApi newInstance(TimeService timeService) {
    return new TimeServiceLowLatencyApi(timeService);
  }
}
