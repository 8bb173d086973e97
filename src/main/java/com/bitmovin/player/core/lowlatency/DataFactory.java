package com.bitmovin.player.core.lowlatency;

import com.bitmovin.player.core.factory.TimeService;

/**
 * Every get() call builds a new TimeServiceLowLatencyApi over the TimeService the provider
 * supplies.
 */
public final class DataFactory implements dagger.internal.Factory<TimeServiceLowLatencyApi> {
  private final javax.inject.Provider<TimeService> dataProvider;

  public DataFactory(javax.inject.Provider<TimeService> dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public TimeServiceLowLatencyApi get() {
    return newInstance(dataProvider.get());
  }

  public static DataFactory createProvider(javax.inject.Provider<TimeService> dataProvider) {
    return new DataFactory(dataProvider);
  }

  /**
   * Static construction path that bypasses the provider.
   */
  public static TimeServiceLowLatencyApi newInstance(TimeService data) {
    return new TimeServiceLowLatencyApi(data);
  }
}
