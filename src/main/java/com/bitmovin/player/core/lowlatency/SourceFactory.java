package com.bitmovin.player.core.lowlatency;

import com.bitmovin.player.core.events.PlayerEventSink;

/**
 * Every get() call wraps the provider's current PlayerEventSink in a new UnsupportedLowLatencyApi.
 */
public final class SourceFactory implements dagger.internal.Factory<UnsupportedLowLatencyApi> {
  private final javax.inject.Provider<PlayerEventSink> sourceProvider;

  public SourceFactory(javax.inject.Provider<PlayerEventSink> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public UnsupportedLowLatencyApi get() {
    return newInstance(sourceProvider.get());
  }

  public static SourceFactory createProvider(javax.inject.Provider<PlayerEventSink> sourceProvider) {
    return new SourceFactory(sourceProvider);
  }

  /**
   * Static construction without a provider.
   */
  public static UnsupportedLowLatencyApi newInstance(PlayerEventSink source) {
    return new UnsupportedLowLatencyApi(source);
  }
}
