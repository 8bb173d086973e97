package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.source.ConfigService;

import pc.b_2;
import wc.a_2;

/**
 * Produces a ConfigTrackFilter, not a selector, built around a single ConfigService.
 */
public final class TrackSelectorFactory implements b_2<ConfigTrackFilter> {
    private final a_2<ConfigService> configService;

    public TrackSelectorFactory(a_2<ConfigService> configService) {
        this.configService = configService;
    }

    /**
     * Fetches the ConfigService on each call and builds a new filter.
     */
    @Override
    public ConfigTrackFilter get() {
        return create(configService.get());
    }

    public static TrackSelectorFactory create(a_2<ConfigService> configService) {
        return new TrackSelectorFactory(configService);
    }

    public static ConfigTrackFilter create(ConfigService configService) {
        return new ConfigTrackFilter(configService);
    }
}
