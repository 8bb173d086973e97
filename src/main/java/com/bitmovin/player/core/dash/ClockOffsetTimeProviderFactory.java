/*
 * Dagger factory for ClockOffsetTimeProvider: create wraps a provider of the clock synchronization
 * service, get() fetches the service from it, and newInstance builds the time provider around that
 * service.
 */
package com.bitmovin.player.core.dash;

import com.bitmovin.player.core.provider.ClockSynchronizationService;

public final class ClockOffsetTimeProviderFactory implements dagger.internal.Factory<ClockOffsetTimeProvider> {
    private final javax.inject.Provider<ClockSynchronizationService> clockSynchronizationServiceProvider;

    /**
     * The service is fetched on each get(), not here.
     */
    public ClockOffsetTimeProviderFactory(javax.inject.Provider<ClockSynchronizationService> clockSynchronizationServiceProvider) {
        this.clockSynchronizationServiceProvider = clockSynchronizationServiceProvider;
    }

    @Override
    public ClockOffsetTimeProvider get() {
        // Each get() builds a new ClockOffsetTimeProvider from the current
        // ClockSynchronizationService.
        return newInstance(this.clockSynchronizationServiceProvider.get());
    }

    public static ClockOffsetTimeProviderFactory create(javax.inject.Provider<ClockSynchronizationService> clockSynchronizationServiceProvider) {
        return new ClockOffsetTimeProviderFactory(clockSynchronizationServiceProvider);
    }

    /**
     * Builds a time provider straight from a service the caller already holds, bypassing the
     * provider.
     */
    public static ClockOffsetTimeProvider newInstance(ClockSynchronizationService clockSynchronizationService) {
        return new ClockOffsetTimeProvider(clockSynchronizationService);
    }
}
