package com.bitmovin.player.core.lowlatency;

import com.bitmovin.player.core.events.EventEmitter2;

/**
 * Every get() call wraps the provider's current EventEmitter2 in a new UnsupportedLowLatencyApi.
 */
public final class SourceFactory implements dagger.internal.Factory<UnsupportedLowLatencyApi> {
  private final javax.inject.Provider<EventEmitter2> sourceProvider;

  public SourceFactory(javax.inject.Provider<EventEmitter2> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public UnsupportedLowLatencyApi get() {
    return newInstance(sourceProvider.get());
  }

  public static SourceFactory createProvider(javax.inject.Provider<EventEmitter2> sourceProvider) {
    return new SourceFactory(sourceProvider);
  }

  /**
   * Static construction without a provider.
   */
  public static UnsupportedLowLatencyApi newInstance(EventEmitter2 source) {
    return new UnsupportedLowLatencyApi(source);
  }
}
