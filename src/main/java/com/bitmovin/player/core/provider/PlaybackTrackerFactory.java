package com.bitmovin.player.core.provider;

import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.source.ConfigService;

/**
 * Each get() resolves all three providers and builds a new PlaybackTracker.
 */
public final class PlaybackTrackerFactory implements dagger.internal.Factory<PlaybackTracker> {
  private final javax.inject.Provider<PlayerEventSink> clockProvider;
  private final javax.inject.Provider<ConfigService> analyticsProvider;
  private final javax.inject.Provider<Registry> registryProvider;

  public PlaybackTrackerFactory(javax.inject.Provider<PlayerEventSink> clockProvider, javax.inject.Provider<ConfigService> analyticsProvider, javax.inject.Provider<Registry> registryProvider) {
    this.clockProvider = clockProvider;
    this.analyticsProvider = analyticsProvider;
    this.registryProvider = registryProvider;
  }

  @Override
  public PlaybackTracker get() {
    return newInstance(this.clockProvider.get(), this.analyticsProvider.get(), this.registryProvider.get());
  }

  public static PlaybackTrackerFactory create(javax.inject.Provider<PlayerEventSink> clockProvider, javax.inject.Provider<ConfigService> analyticsProvider, javax.inject.Provider<Registry> registryProvider) {
    return new PlaybackTrackerFactory(clockProvider, analyticsProvider, registryProvider);
  }

  /**
   * The parameter order must match the PlaybackTracker constructor.
   */
  public static PlaybackTracker newInstance(PlayerEventSink playerEventSink, ConfigService configService, Registry registry) {
    return new PlaybackTracker(playerEventSink, configService, registry);
  }
}
