/*
 * A dagger.internal.Factory for UnsupportedLowLatencyApi. It stores a Provider instead of a sink,
 * and asks that Provider for a PlayerEventSink only inside get(). Because of this, successive
 * calls can wrap different sinks.
 */
package com.bitmovin.player.core.lowlatency;

import com.bitmovin.player.core.events.PlayerEventSink;

/**
 * Every get() call wraps the provider's current PlayerEventSink in a new UnsupportedLowLatencyApi.
 */
public final class UnsupportedLowLatencyApiFactory implements dagger.internal.Factory<UnsupportedLowLatencyApi> {
  /**
   * This Provider is not resolved at construction; get() is the only place that asks it for a
   * sink.
   */
  private final javax.inject.Provider<PlayerEventSink> playerEventSinkProvider;

  public UnsupportedLowLatencyApiFactory(javax.inject.Provider<PlayerEventSink> playerEventSinkProvider) {
    this.playerEventSinkProvider = playerEventSinkProvider;
  }

  @Override
  public UnsupportedLowLatencyApi get() {
    return newInstance(playerEventSinkProvider.get());
  }

  /**
   * Static counterpart of the constructor; both produce the same factory.
   */
  public static UnsupportedLowLatencyApiFactory createProvider(javax.inject.Provider<PlayerEventSink> playerEventSinkProvider) {
    return new UnsupportedLowLatencyApiFactory(playerEventSinkProvider);
  }

  /**
   * Static construction without a provider.
   */
  public static UnsupportedLowLatencyApi newInstance(PlayerEventSink playerEventSink) {
    return new UnsupportedLowLatencyApi(playerEventSink);
  }
}
