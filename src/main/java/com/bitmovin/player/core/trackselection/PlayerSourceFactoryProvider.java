/*
 * Supplies PlayerSourceFactory objects to Dagger. get fetches a StateStore and a SourceProvider
 * from the injected providers and passes them to newInstance, which constructs the factory, while
 * create merely wraps the two providers.
 */
package com.bitmovin.player.core.trackselection;

import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.StateStore;

public final class PlayerSourceFactoryProvider implements dagger.internal.Factory<PlayerSourceFactory> {

    private final javax.inject.Provider<StateStore> stateStoreProvider;
    private final javax.inject.Provider<SourceProvider> sourceProviderProvider;

    public PlayerSourceFactoryProvider(javax.inject.Provider<StateStore> stateStoreProvider, javax.inject.Provider<SourceProvider> sourceProviderProvider) {
        this.stateStoreProvider = stateStoreProvider;
        this.sourceProviderProvider = sourceProviderProvider;
    }

    /**
     * Each call builds a new PlayerSourceFactory, fetching both dependencies from their providers
     * again.
     */
    @Override
    public PlayerSourceFactory get() {
        return newInstance(this.stateStoreProvider.get(), this.sourceProviderProvider.get());
    }

    public static PlayerSourceFactoryProvider create(javax.inject.Provider<StateStore> stateStoreProvider, javax.inject.Provider<SourceProvider> sourceProviderProvider) {
        return new PlayerSourceFactoryProvider(stateStoreProvider, sourceProviderProvider);
    }

    /**
     * Static, so tests or other factories can build it directly from a StateStore and a
     * SourceProvider.
     */
    public static PlayerSourceFactory newInstance(StateStore stateStore, SourceProvider sourceProvider) {
        return new PlayerSourceFactory(stateStore, sourceProvider);
    }
}
