/*
 * Builds PositionDiscontinuityReporter objects for dagger from a player store, a source provider
 * and a player engine. The constructor only stores the three providers. Each get call resolves
 * them in argument order and hands the values to newInstance, which calls the reporter's
 * constructor, so every get yields a new reporter.
 */
package com.bitmovin.player.core.loader;

import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

public final class ChunkLoaderFactory implements dagger.internal.Factory<PositionDiscontinuityReporter> {

    private final javax.inject.Provider<PlayerStore> playerStoreProvider;
    private final javax.inject.Provider<SourceProvider> sourceProviderProvider;
    private final javax.inject.Provider<PlayerEngine> playerEngineProvider;

    public ChunkLoaderFactory(javax.inject.Provider<PlayerStore> playerStoreProvider,
                              javax.inject.Provider<SourceProvider> sourceProviderProvider,
                              javax.inject.Provider<PlayerEngine> playerEngineProvider) {
        this.playerStoreProvider = playerStoreProvider;
        this.sourceProviderProvider = sourceProviderProvider;
        this.playerEngineProvider = playerEngineProvider;
    }

    @Override
    public PositionDiscontinuityReporter get() {
        // The providers are queried here rather than at construction, so each reporter gets
        // whatever the providers return at the moment of this call.
        return newInstance(this.playerStoreProvider.get(), this.sourceProviderProvider.get(), this.playerEngineProvider.get());
    }

    public static ChunkLoaderFactory create(javax.inject.Provider<PlayerStore> playerStoreProvider,
                                            javax.inject.Provider<SourceProvider> sourceProviderProvider,
                                            javax.inject.Provider<PlayerEngine> playerEngineProvider) {
        return new ChunkLoaderFactory(playerStoreProvider, sourceProviderProvider, playerEngineProvider);
    }

    /**
     * Callers that already hold the three values can use this without dagger, skipping the
     * providers entirely.
     */
    public static PositionDiscontinuityReporter newInstance(PlayerStore playerStore, SourceProvider sourceProvider, PlayerEngine playerEngine) {
        return new PositionDiscontinuityReporter(playerStore, sourceProvider, playerEngine);
    }
}
