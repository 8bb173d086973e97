package com.bitmovin.player.core.dash;

import com.bitmovin.player.core.provider.ClockSynchronizationService;

public final class NetworkProvider implements pc.b_2<ClockOffsetTimeProvider> {
    private final wc.a_2<ClockSynchronizationService> networkConfigProvider;

    public NetworkProvider(wc.a_2<ClockSynchronizationService> networkConfigProvider) {
        this.networkConfigProvider = networkConfigProvider;
    }

    @Override
    public ClockOffsetTimeProvider get() {
        // Each get() builds a new ClockOffsetTimeProvider from the current
        // ClockSynchronizationService.
        return newInstance(this.networkConfigProvider.get());
    }

    public static NetworkProvider create(wc.a_2<ClockSynchronizationService> networkConfigProvider) {
        return new NetworkProvider(networkConfigProvider);
    }

    public static ClockOffsetTimeProvider newInstance(ClockSynchronizationService clockSynchronizationService) {
        return new ClockOffsetTimeProvider(clockSynchronizationService);
    }
}
