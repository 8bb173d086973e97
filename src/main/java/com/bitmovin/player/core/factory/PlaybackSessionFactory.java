/*
 * Supplies PlaybackSession instances to dependency injection: get takes a PlayerStore from the
 * provider and hands it to createSession, which wraps it in a new session.
 */
package com.bitmovin.player.core.factory;

import com.bitmovin.player.core.state.PlayerStore;

public final class PlaybackSessionFactory implements dagger.internal.Factory<PlaybackSession> {
  private final javax.inject.Provider<PlayerStore> playerStoreProvider;

  public PlaybackSessionFactory(javax.inject.Provider<PlayerStore> playerStoreProvider) {
    this.playerStoreProvider = playerStoreProvider;
  }

  @Override
  public PlaybackSession get() {
      // The store is fetched only when get is called, never in the constructor.
      return createSession(this.playerStoreProvider.get());
  }

  public static PlaybackSessionFactory create(javax.inject.Provider<PlayerStore> playerStoreProvider) {
    return new PlaybackSessionFactory(playerStoreProvider);
  }

  public static PlaybackSession createSession(PlayerStore playerStore) {
      return new PlaybackSession(playerStore);
  }
}
