package com.bitmovin.player.core.dash;

import com.bitmovin.player.core.provider.ClockSynchronizationService;

public final class NetworkProvider implements dagger.internal.Factory<ClockOffsetTimeProvider> {
    private final javax.inject.Provider<ClockSynchronizationService> networkConfigProvider;

    public NetworkProvider(javax.inject.Provider<ClockSynchronizationService> networkConfigProvider) {
        this.networkConfigProvider = networkConfigProvider;
    }

    @Override
    public ClockOffsetTimeProvider get() {
        // Each get() builds a new ClockOffsetTimeProvider from the current
        // ClockSynchronizationService.
        return newInstance(this.networkConfigProvider.get());
    }

    public static NetworkProvider create(javax.inject.Provider<ClockSynchronizationService> networkConfigProvider) {
        return new NetworkProvider(networkConfigProvider);
    }

    public static ClockOffsetTimeProvider newInstance(ClockSynchronizationService clockSynchronizationService) {
        return new ClockOffsetTimeProvider(clockSynchronizationService);
    }
}
