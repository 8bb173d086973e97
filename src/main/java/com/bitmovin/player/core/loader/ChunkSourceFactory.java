package com.bitmovin.player.core.loader;

import com.bitmovin.player.core.source.ConfigService;

/**
 * Produces a CompositeLoaderFactory from a ConfigService.
 */
public final class ChunkSourceFactory implements dagger.internal.Factory<CompositeLoaderFactory> {

    private final javax.inject.Provider<ConfigService> sourceProvider;

    public ChunkSourceFactory(javax.inject.Provider<ConfigService> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public CompositeLoaderFactory get() {
        // Every call builds a new CompositeLoaderFactory from whatever ConfigService the provider
        // returns at that moment.
        return newInstance(this.sourceProvider.get());
    }

    public static ChunkSourceFactory create(javax.inject.Provider<ConfigService> sourceProvider) {
        return new ChunkSourceFactory(sourceProvider);
    }

    public static CompositeLoaderFactory newInstance(ConfigService configService) {
        return new CompositeLoaderFactory(configService);
    }
}
