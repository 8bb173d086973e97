/*
 * Turns a ConfigService provider into ConfigTrackFilter objects: get() resolves the provider on
 * each call and hands the result to the static create.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.source.ConfigService;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Produces a ConfigTrackFilter built around a single ConfigService.
 */
public final class ConfigTrackFilterFactory implements Factory<ConfigTrackFilter> {
    private final Provider<ConfigService> configService;

    public ConfigTrackFilterFactory(Provider<ConfigService> configService) {
        this.configService = configService;
    }

    @Override
    public ConfigTrackFilter get() {
        // Nothing is cached, so each call returns a new filter even when the provider keeps
        // returning one ConfigService.
        return create(configService.get());
    }

    public static ConfigTrackFilterFactory create(Provider<ConfigService> configService) {
        return new ConfigTrackFilterFactory(configService);
    }

    public static ConfigTrackFilter create(ConfigService configService) {
        return new ConfigTrackFilter(configService);
    }
}
