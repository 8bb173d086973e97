/*
 * Dagger factory that builds PlaybackContext objects from six dependencies. It keeps a Provider
 * for each; get resolves all six in field order and hands them to newInstance, which calls the
 * PlaybackContext constructor. create is a static way to build the factory itself. Each get call
 * yields a new PlaybackContext, and whether its dependencies are shared between calls depends only
 * on the providers passed in.
 */
package com.bitmovin.player.core.factory;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

public final class PlaybackContextFactory implements dagger.internal.Factory<PlaybackContext> {
  private final javax.inject.Provider<ScopeProvider> scopeProvider;
  private final javax.inject.Provider<PlayerStore> playerStoreProvider;
  private final javax.inject.Provider<PlayerEventSink> playerEventSinkProvider;
  private final javax.inject.Provider<SourceProvider> sourceProviderProvider;
  private final javax.inject.Provider<PlayerEngine> playerEngineProvider;
  private final javax.inject.Provider<PlaybackStateHolder> playbackStateHolderProvider;

  /**
   * The providers are only stored here; none is resolved until get, so building the factory
   * constructs no dependency.
   */
  public PlaybackContextFactory(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerStore> playerStoreProvider, javax.inject.Provider<PlayerEventSink> playerEventSinkProvider, javax.inject.Provider<SourceProvider> sourceProviderProvider, javax.inject.Provider<PlayerEngine> playerEngineProvider, javax.inject.Provider<PlaybackStateHolder> playbackStateHolderProvider) {
    this.scopeProvider = scopeProvider;
    this.playerStoreProvider = playerStoreProvider;
    this.playerEventSinkProvider = playerEventSinkProvider;
    this.sourceProviderProvider = sourceProviderProvider;
    this.playerEngineProvider = playerEngineProvider;
    this.playbackStateHolderProvider = playbackStateHolderProvider;
  }

  @Override
  public PlaybackContext get() {
    // The argument order must match newInstance, and through it the PlaybackContext constructor.
    return newInstance(this.scopeProvider.get(), this.playerStoreProvider.get(), this.playerEventSinkProvider.get(), this.sourceProviderProvider.get(), this.playerEngineProvider.get(), this.playbackStateHolderProvider.get());
  }

  /**
   * create is equivalent to the constructor and keeps the same parameter order.
   */
  public static PlaybackContextFactory create(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerStore> playerStoreProvider, javax.inject.Provider<PlayerEventSink> playerEventSinkProvider, javax.inject.Provider<SourceProvider> sourceProviderProvider, javax.inject.Provider<PlayerEngine> playerEngineProvider, javax.inject.Provider<PlaybackStateHolder> playbackStateHolderProvider) {
    return new PlaybackContextFactory(scopeProvider, playerStoreProvider, playerEventSinkProvider, sourceProviderProvider, playerEngineProvider, playbackStateHolderProvider);
  }

  /**
   * newInstance bypasses the providers and builds a PlaybackContext from objects the caller
   * already holds. get goes through it too, so both paths construct the same way.
   */
  public static PlaybackContext newInstance(ScopeProvider scopeProvider, PlayerStore playerStore, PlayerEventSink playerEventSink, SourceProvider sourceProvider, PlayerEngine playerEngine, PlaybackStateHolder playbackStateHolder) {
    return new PlaybackContext(scopeProvider, playerStore, playerEventSink, sourceProvider, playerEngine, playbackStateHolder);
  }
}
