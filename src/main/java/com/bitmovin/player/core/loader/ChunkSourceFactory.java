package com.bitmovin.player.core.loader;

import com.bitmovin.player.core.source.ConfigService;

/**
 * Produces a CompositeLoaderFactory from a ConfigService.
 */
public final class ChunkSourceFactory implements pc.b_2<CompositeLoaderFactory> {

    private final wc.a_2<ConfigService> sourceProvider;

    public ChunkSourceFactory(wc.a_2<ConfigService> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public CompositeLoaderFactory get() {
        // Every call builds a new CompositeLoaderFactory from whatever ConfigService the provider
        // returns at that moment.
        return newInstance(this.sourceProvider.get());
    }

    public static ChunkSourceFactory create(wc.a_2<ConfigService> sourceProvider) {
        return new ChunkSourceFactory(sourceProvider);
    }

    public static CompositeLoaderFactory newInstance(ConfigService configService) {
        return new CompositeLoaderFactory(configService);
    }
}
