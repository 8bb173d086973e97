/*
 * Dagger factory that builds a new Controller from a ControllerHandler and a ControllerConfig,
 * reading both providers on each get() call.
 */
package com.bitmovin.player.core.hls2;

public final class ControllerProvider implements dagger.internal.Factory<Controller> {
    private final javax.inject.Provider<ControllerConfig> configProvider;
    private final javax.inject.Provider<ControllerHandler> handlerProvider;

    /**
     * The handler comes first here, even though the config field is declared first. create and
     * newInstance use the same handler-then-config order.
     */
    public ControllerProvider(javax.inject.Provider<ControllerHandler> handlerProvider, javax.inject.Provider<ControllerConfig> configProvider) {
        this.handlerProvider = handlerProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Controller get() {
        return newInstance(this.handlerProvider.get(), this.configProvider.get());
    }

    public static ControllerProvider create(javax.inject.Provider<ControllerHandler> handlerProvider, javax.inject.Provider<ControllerConfig> configProvider) {
        return new ControllerProvider(handlerProvider, configProvider);
    }

    public static Controller newInstance(ControllerHandler handler, ControllerConfig config) {
        return new Controller(handler, config);
    }
}
