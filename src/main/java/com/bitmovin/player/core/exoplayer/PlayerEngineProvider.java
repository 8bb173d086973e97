/*
 * Hands out a new ConfigurableLoadControl on each get() or create() call, while getInstance()
 * returns one shared factory.
 */
package com.bitmovin.player.core.exoplayer;

import dagger.internal.Factory;

public final class PlayerEngineProvider implements Factory<ConfigurableLoadControl> {
    /**
     * The JVM initializes this holder class, and with it INSTANCE, once, on the first
     * getInstance() call.
     */
    private static final class InstanceHolder {
        private static final PlayerEngineProvider INSTANCE = new PlayerEngineProvider();

        private InstanceHolder() {
        }
    }

    public static PlayerEngineProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public ConfigurableLoadControl get() {
        return create();
    }

    public static ConfigurableLoadControl create() {
        return new ConfigurableLoadControl();
    }
}
