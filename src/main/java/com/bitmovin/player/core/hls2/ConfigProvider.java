package com.bitmovin.player.core.hls2;

import com.bitmovin.player.core.factory2.NetworkMonitor;

public final class ConfigProvider implements dagger.internal.Factory<ConfigSource> {
    private final javax.inject.Provider<NetworkMonitor> sourceProvider;

    public ConfigProvider(javax.inject.Provider<NetworkMonitor> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public ConfigSource get() {
        // Each get() builds a new ConfigSource around whatever NetworkMonitor the provider yields
        // at that time.
        return newInstance(this.sourceProvider.get());
    }

    public static ConfigProvider create(javax.inject.Provider<NetworkMonitor> sourceProvider) {
        return new ConfigProvider(sourceProvider);
    }

    public static ConfigSource newInstance(NetworkMonitor sourceProvider) {
        return new ConfigSource(sourceProvider);
    }
}
