package com.bitmovin.player.core.factory;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

/**
 * Dependency-injection factory for PlaybackContext. Every provider is resolved again on each
 * get(), so each call builds a new context.
 */
public final class PlaybackContextFactory implements dagger.internal.Factory<PlaybackContext> {
  private final javax.inject.Provider<ScopeProvider> scopeProvider;
  private final javax.inject.Provider<PlayerStore> configProvider;
  private final javax.inject.Provider<PlayerEventSink> clockProvider;
  private final javax.inject.Provider<SourceProvider> adapterProvider;
  private final javax.inject.Provider<PlayerEngine> errorReporterProvider;
  private final javax.inject.Provider<PlaybackStateHolder> stateProvider;

  public PlaybackContextFactory(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerStore> configProvider, javax.inject.Provider<PlayerEventSink> clockProvider, javax.inject.Provider<SourceProvider> adapterProvider, javax.inject.Provider<PlayerEngine> errorReporterProvider, javax.inject.Provider<PlaybackStateHolder> stateProvider) {
    this.scopeProvider = scopeProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
    this.adapterProvider = adapterProvider;
    this.errorReporterProvider = errorReporterProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public PlaybackContext get() {
    // The argument order must match newInstance, and through it the PlaybackContext constructor.
    // The field names do not follow the types, so match by type.
    return newInstance(this.scopeProvider.get(), this.configProvider.get(), this.clockProvider.get(), this.adapterProvider.get(), this.errorReporterProvider.get(), this.stateProvider.get());
  }

  public static PlaybackContextFactory create(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerStore> configProvider, javax.inject.Provider<PlayerEventSink> clockProvider, javax.inject.Provider<SourceProvider> adapterProvider, javax.inject.Provider<PlayerEngine> errorReporterProvider, javax.inject.Provider<PlaybackStateHolder> stateProvider) {
    return new PlaybackContextFactory(scopeProvider, configProvider, clockProvider, adapterProvider, errorReporterProvider, stateProvider);
  }

  /**
   * Builds a context directly from resolved dependencies, without going through any provider.
   */
  public static PlaybackContext newInstance(ScopeProvider scopeProvider, PlayerStore playerStore, PlayerEventSink playerEventSink, SourceProvider sourceProvider, PlayerEngine playerEngine, PlaybackStateHolder playbackStateHolder) {
    return new PlaybackContext(scopeProvider, playerStore, playerEventSink, sourceProvider, playerEngine, playbackStateHolder);
  }
}
