/*
 * Dagger factory that builds PlayerEventEmitter instances. Each get() resolves a Handler from the
 * provider and passes it to newInstance, which constructs a new emitter. createProvider is the
 * static way to wrap a Handler provider in this factory.
 */
package com.bitmovin.player.core.events;

import android.os.Handler;

public final class PlayerEventEmitterFactory implements dagger.internal.Factory<PlayerEventEmitter> {
  private final javax.inject.Provider<Handler> handlerProvider;

  public PlayerEventEmitterFactory(javax.inject.Provider<Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  @Override
  public PlayerEventEmitter get() {
    return newInstance(handlerProvider.get());
  }

  public static PlayerEventEmitterFactory createProvider(javax.inject.Provider<Handler> handlerProvider) {
    return new PlayerEventEmitterFactory(handlerProvider);
  }

  public static PlayerEventEmitter newInstance(Handler handler) {
    return new PlayerEventEmitter(handler);
  }
}
