package com.bitmovin.player.core.events;

import android.os.Handler;

/**
 * Dependency-injection factory: every get() call builds a new PlayerEventEmitter from the
 * provider's current Handler.
 */
public final class PlayerEventEmitterFactory implements pc.b_2<PlayerEventEmitter> {
  private final wc.a_2<Handler> handlerProvider;

  public PlayerEventEmitterFactory(wc.a_2<Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  @Override
  public PlayerEventEmitter get() {
    return newInstance(handlerProvider.get());
  }

  public static PlayerEventEmitterFactory createProvider(wc.a_2<Handler> handlerProvider) {
    return new PlayerEventEmitterFactory(handlerProvider);
  }

  /**
   * Direct construction path; skips the provider.
   */
  public static PlayerEventEmitter newInstance(Handler handler) {
    return new PlayerEventEmitter(handler);
  }
}
