package com.bitmovin.player.core.provider;

import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source.ConfigService;

/**
 * Each get() resolves all three providers and builds a new PlaybackTracker.
 */
public final class PlaybackTrackerFactory implements pc.b_2<PlaybackTracker> {
  private final wc.a_2<EventEmitter2> clockProvider;
  private final wc.a_2<ConfigService> analyticsProvider;
  private final wc.a_2<Registry> registryProvider;

  public PlaybackTrackerFactory(wc.a_2<EventEmitter2> clockProvider, wc.a_2<ConfigService> analyticsProvider, wc.a_2<Registry> registryProvider) {
    this.clockProvider = clockProvider;
    this.analyticsProvider = analyticsProvider;
    this.registryProvider = registryProvider;
  }

  @Override
  public PlaybackTracker get() {
    return newInstance(this.clockProvider.get(), this.analyticsProvider.get(), this.registryProvider.get());
  }

  public static PlaybackTrackerFactory create(wc.a_2<EventEmitter2> clockProvider, wc.a_2<ConfigService> analyticsProvider, wc.a_2<Registry> registryProvider) {
    return new PlaybackTrackerFactory(clockProvider, analyticsProvider, registryProvider);
  }

  /**
   * The parameter order must match the PlaybackTracker constructor.
   */
  public static PlaybackTracker newInstance(EventEmitter2 eventEmitter2, ConfigService configService, Registry registry) {
    return new PlaybackTracker(eventEmitter2, configService, registry);
  }
}
