package com.bitmovin.player.core.events;

import android.os.Handler;

/**
 * Every get() call creates a new CastEventEmitter around the Handler the provider returns at that
 * moment.
 */
public final class CastEventEmitterFactory implements pc.b_2<CastEventEmitter> {
  private final wc.a_2<Handler> handlerProvider;

  public CastEventEmitterFactory(wc.a_2<Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  @Override
  public CastEventEmitter get() {
    return newInstance(handlerProvider.get());
  }

  public static CastEventEmitterFactory createProvider(wc.a_2<Handler> handlerProvider) {
    return new CastEventEmitterFactory(handlerProvider);
  }

  /**
   * Static constructor shortcut that needs no provider.
   */
  public static CastEventEmitter newInstance(Handler handler) {
    return new CastEventEmitter(handler);
  }
}
