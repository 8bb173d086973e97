/*
 * Dagger factory that builds CastEventEmitter instances. Each get() asks the Handler provider for
 * a Handler and constructs a new emitter through newInstance. createProvider wraps a Handler
 * provider, and newInstance builds an emitter directly from a Handler.
 */
package com.bitmovin.player.core.events;

import android.os.Handler;

public final class CastEventEmitterFactory implements dagger.internal.Factory<CastEventEmitter> {
  private final javax.inject.Provider<Handler> handlerProvider;

  public CastEventEmitterFactory(javax.inject.Provider<Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  @Override
  public CastEventEmitter get() {
    return newInstance(handlerProvider.get());
  }

  public static CastEventEmitterFactory createProvider(javax.inject.Provider<Handler> handlerProvider) {
    return new CastEventEmitterFactory(handlerProvider);
  }

  public static CastEventEmitter newInstance(Handler handler) {
    return new CastEventEmitter(handler);
  }
}
