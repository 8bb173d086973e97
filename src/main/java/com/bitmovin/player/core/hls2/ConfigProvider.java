/*
 * Dagger factory that builds a ConfigSource from the NetworkMonitor its provider yields. get()
 * asks the provider on each call, so each call gives a new ConfigSource.
 */
package com.bitmovin.player.core.hls2;

import com.bitmovin.player.core.factory2.NetworkMonitor;

public final class ConfigProvider implements dagger.internal.Factory<ConfigSource> {
    private final javax.inject.Provider<NetworkMonitor> networkMonitorProvider;

    public ConfigProvider(javax.inject.Provider<NetworkMonitor> networkMonitorProvider) {
        this.networkMonitorProvider = networkMonitorProvider;
    }

    @Override
    public ConfigSource get() {
        return newInstance(this.networkMonitorProvider.get());
    }

    public static ConfigProvider create(javax.inject.Provider<NetworkMonitor> networkMonitorProvider) {
        return new ConfigProvider(networkMonitorProvider);
    }

    /**
     * Builds directly, for callers that already hold a NetworkMonitor.
     */
    public static ConfigSource newInstance(NetworkMonitor networkMonitor) {
        return new ConfigSource(networkMonitor);
    }
}
