package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.source.ConfigService;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Produces a ConfigTrackFilter, not a selector, built around a single ConfigService.
 */
public final class TrackSelectorFactory implements Factory<ConfigTrackFilter> {
    private final Provider<ConfigService> configService;

    public TrackSelectorFactory(Provider<ConfigService> configService) {
        this.configService = configService;
    }

    /**
     * Fetches the ConfigService on each call and builds a new filter.
     */
    @Override
    public ConfigTrackFilter get() {
        return create(configService.get());
    }

    public static TrackSelectorFactory create(Provider<ConfigService> configService) {
        return new TrackSelectorFactory(configService);
    }

    public static ConfigTrackFilter create(ConfigService configService) {
        return new ConfigTrackFilter(configService);
    }
}
