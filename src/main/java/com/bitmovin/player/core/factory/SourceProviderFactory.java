package com.bitmovin.player.core.factory;

import com.bitmovin.player.core.state.PlayerStore;

/**
 * Dependency-injection factory: each get() builds a new PlaybackSession from the store the
 * provider currently returns.
 */
public final class SourceProviderFactory implements dagger.internal.Factory<PlaybackSession> {
  private final javax.inject.Provider<PlayerStore> configProvider;

  public SourceProviderFactory(javax.inject.Provider<PlayerStore> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public PlaybackSession get() {
      return createSession(this.configProvider.get());
  }

  public static SourceProviderFactory create(javax.inject.Provider<PlayerStore> prepareSession) {
    return new SourceProviderFactory(prepareSession);
  }

  /**
   * Static path that skips the provider, for callers that already hold a PlayerStore.
   */
  public static PlaybackSession createSession(PlayerStore playerStore) {
      return new PlaybackSession(playerStore);
  }
}
