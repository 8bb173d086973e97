/*
 * Stateless Dagger factory held as a lazily initialized singleton through a holder class; its get
 * returns a new Registry on every call.
 */
package com.bitmovin.player.core.provider;

public final class RegistryProvider implements dagger.internal.Factory<Registry> {

  public static Registry createRegistry() {
      return new Registry();
  }

  private static final class SingletonHolder {
    private static final RegistryProvider INSTANCE = new RegistryProvider();
  }

  public static RegistryProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public Registry get() {
    return createRegistry();
  }
}
