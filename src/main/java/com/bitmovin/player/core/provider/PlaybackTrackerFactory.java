/*
 * Dagger factory for PlaybackTracker. It stores Providers for the event sink, the config service
 * and the Registry. get resolves all three on each call and passes them to newInstance, which
 * constructs a new PlaybackTracker.
 */
package com.bitmovin.player.core.provider;

import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.source.ConfigService;

public final class PlaybackTrackerFactory implements dagger.internal.Factory<PlaybackTracker> {
  private final javax.inject.Provider<PlayerEventSink> playerEventSinkProvider;
  private final javax.inject.Provider<ConfigService> configServiceProvider;
  private final javax.inject.Provider<Registry> registryProvider;

  public PlaybackTrackerFactory(javax.inject.Provider<PlayerEventSink> playerEventSinkProvider, javax.inject.Provider<ConfigService> configServiceProvider, javax.inject.Provider<Registry> registryProvider) {
    this.playerEventSinkProvider = playerEventSinkProvider;
    this.configServiceProvider = configServiceProvider;
    this.registryProvider = registryProvider;
  }

  @Override
  public PlaybackTracker get() {
    // Each call yields a new PlaybackTracker. Whether the Registry is shared between trackers
    // depends on registryProvider; RegistryProvider's own get returns a fresh Registry each time.
    return newInstance(this.playerEventSinkProvider.get(), this.configServiceProvider.get(), this.registryProvider.get());
  }

  public static PlaybackTrackerFactory create(javax.inject.Provider<PlayerEventSink> playerEventSinkProvider, javax.inject.Provider<ConfigService> configServiceProvider, javax.inject.Provider<Registry> registryProvider) {
    return new PlaybackTrackerFactory(playerEventSinkProvider, configServiceProvider, registryProvider);
  }

  public static PlaybackTracker newInstance(PlayerEventSink playerEventSink, ConfigService configService, Registry registry) {
    return new PlaybackTracker(playerEventSink, configService, registry);
  }
}
