package com.bitmovin.player.core.hls2;

import com.bitmovin.player.core.factory2.NetworkMonitor;

public final class ConfigProvider implements pc.b_2<ConfigSource> {
    private final wc.a_2<NetworkMonitor> sourceProvider;

    public ConfigProvider(wc.a_2<NetworkMonitor> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public ConfigSource get() {
        // Each get() builds a new ConfigSource around whatever NetworkMonitor the provider yields
        // at that time.
        return newInstance(this.sourceProvider.get());
    }

    public static ConfigProvider create(wc.a_2<NetworkMonitor> sourceProvider) {
        return new ConfigProvider(sourceProvider);
    }

    public static ConfigSource newInstance(NetworkMonitor sourceProvider) {
        return new ConfigSource(sourceProvider);
    }
}
