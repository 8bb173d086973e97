/*
 * Builds a CompositeLoaderFactory for dagger from a single ConfigService provider, which is
 * resolved on each get call; each call constructs a new CompositeLoaderFactory through
 * newInstance.
 */
package com.bitmovin.player.core.loader;

import com.bitmovin.player.core.source.ConfigService;

public final class ChunkSourceFactory implements dagger.internal.Factory<CompositeLoaderFactory> {

    private final javax.inject.Provider<ConfigService> configServiceProvider;

    public ChunkSourceFactory(javax.inject.Provider<ConfigService> configServiceProvider) {
        this.configServiceProvider = configServiceProvider;
    }

    @Override
    public CompositeLoaderFactory get() {
        // Because the lookup happens here and not in the constructor, the config service is
        // fetched once per get.
        return newInstance(this.configServiceProvider.get());
    }

    public static ChunkSourceFactory create(javax.inject.Provider<ConfigService> configServiceProvider) {
        return new ChunkSourceFactory(configServiceProvider);
    }

    public static CompositeLoaderFactory newInstance(ConfigService configService) {
        return new CompositeLoaderFactory(configService);
    }
}
