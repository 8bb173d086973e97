package com.bitmovin.player.core.hls2;

public final class ControllerProvider implements pc.b_2<Controller> {
    private final wc.a_2<ControllerConfig> configProvider;
    private final wc.a_2<ControllerHandler> handlerProvider;

    /**
     * The handler comes before the config here, the reverse of the field order, so callers must
     * pass them in this order.
     */
    public ControllerProvider(wc.a_2<ControllerHandler> handlerProvider, wc.a_2<ControllerConfig> configProvider) {
        this.handlerProvider = handlerProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Controller get() {
        // Both dependencies are fetched again on every get(), so each Controller gets whatever the
        // injected providers return at that moment.
        return newInstance(this.handlerProvider.get(), this.configProvider.get());
    }

    public static ControllerProvider create(wc.a_2<ControllerHandler> handlerProvider, wc.a_2<ControllerConfig> configProvider) {
        return new ControllerProvider(handlerProvider, configProvider);
    }

    public static Controller newInstance(ControllerHandler handler, ControllerConfig config) {
        return new Controller(handler, config);
    }
}
