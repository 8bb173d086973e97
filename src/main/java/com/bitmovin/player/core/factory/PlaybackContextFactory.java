package com.bitmovin.player.core.factory;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

/**
 * Dependency-injection factory for PlaybackContext. Every provider is resolved again on each
 * get(), so each call builds a new context.
 */
public final class PlaybackContextFactory implements pc.b_2<PlaybackContext> {
  private final wc.a_2<ScopeProvider> scopeProvider;
  private final wc.a_2<PlayerStore> configProvider;
  private final wc.a_2<EventEmitter2> clockProvider;
  private final wc.a_2<SourceProvider> adapterProvider;
  private final wc.a_2<PlayerEngine> errorReporterProvider;
  private final wc.a_2<PlaybackStateHolder> stateProvider;

  public PlaybackContextFactory(wc.a_2<ScopeProvider> scopeProvider, wc.a_2<PlayerStore> configProvider, wc.a_2<EventEmitter2> clockProvider, wc.a_2<SourceProvider> adapterProvider, wc.a_2<PlayerEngine> errorReporterProvider, wc.a_2<PlaybackStateHolder> stateProvider) {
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

  public static PlaybackContextFactory create(wc.a_2<ScopeProvider> scopeProvider, wc.a_2<PlayerStore> configProvider, wc.a_2<EventEmitter2> clockProvider, wc.a_2<SourceProvider> adapterProvider, wc.a_2<PlayerEngine> errorReporterProvider, wc.a_2<PlaybackStateHolder> stateProvider) {
    return new PlaybackContextFactory(scopeProvider, configProvider, clockProvider, adapterProvider, errorReporterProvider, stateProvider);
  }

  /**
   * Builds a context directly from resolved dependencies, without going through any provider.
   */
  public static PlaybackContext newInstance(ScopeProvider scopeProvider, PlayerStore playerStore, EventEmitter2 eventEmitter2, SourceProvider sourceProvider, PlayerEngine playerEngine, PlaybackStateHolder playbackStateHolder) {
    return new PlaybackContext(scopeProvider, playerStore, eventEmitter2, sourceProvider, playerEngine, playbackStateHolder);
  }
}
