package com.bitmovin.player.core.loader;

import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

/**
 * Produces a PositionDiscontinuityReporter from a PlayerStore, a SourceProvider and a
 * PlayerEngine.
 */
public final class ChunkLoaderFactory implements dagger.internal.Factory<PositionDiscontinuityReporter> {

    private final javax.inject.Provider<PlayerStore> networkProvider;
    private final javax.inject.Provider<SourceProvider> loaderProvider;
    private final javax.inject.Provider<PlayerEngine> dataProvider;

    public ChunkLoaderFactory(javax.inject.Provider<PlayerStore> networkProvider,
                              javax.inject.Provider<SourceProvider> loaderProvider,
                              javax.inject.Provider<PlayerEngine> dataProvider) {
        this.networkProvider = networkProvider;
        this.loaderProvider = loaderProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public PositionDiscontinuityReporter get() {
        // Each call resolves all three providers and builds a new reporter; the argument order
        // must match the reporter constructor.
        return newInstance(this.networkProvider.get(), this.loaderProvider.get(), this.dataProvider.get());
    }

    public static ChunkLoaderFactory create(javax.inject.Provider<PlayerStore> networkProvider,
                                            javax.inject.Provider<SourceProvider> loaderProvider,
                                            javax.inject.Provider<PlayerEngine> dataProvider) {
        // Only stores the providers; nothing is resolved until get().
        return new ChunkLoaderFactory(networkProvider, loaderProvider, dataProvider);
    }

    public static PositionDiscontinuityReporter newInstance(PlayerStore playerStore, SourceProvider sourceProvider, PlayerEngine playerEngine) {
        return new PositionDiscontinuityReporter(playerStore, sourceProvider, playerEngine);
    }
}
