package com.bitmovin.player.core.trackselection;

import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.StateStore;

/**
 * Builds a PlayerSourceFactory from the StateStore and SourceProvider fields. Each get() reads
 * both fields again and returns a new instance.
 */
public final class PlayerSourceFactoryProvider implements dagger.internal.Factory<PlayerSourceFactory> {

    private final javax.inject.Provider<StateStore> loaderProvider;
    private final javax.inject.Provider<SourceProvider> settingsProvider;

    public PlayerSourceFactoryProvider(javax.inject.Provider<StateStore> loaderProvider, javax.inject.Provider<SourceProvider> settingsProvider) {
        this.loaderProvider = loaderProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public PlayerSourceFactory get() {
        return newInstance(this.loaderProvider.get(), this.settingsProvider.get());
    }

    public static PlayerSourceFactoryProvider create(javax.inject.Provider<StateStore> loaderProvider, javax.inject.Provider<SourceProvider> settingsProvider) {
        return new PlayerSourceFactoryProvider(loaderProvider, settingsProvider);
    }

    /**
     * Lets callers that already hold both values build one directly.
     */
    public static PlayerSourceFactory newInstance(StateStore stateStore, SourceProvider sourceProvider) {
        return new PlayerSourceFactory(stateStore, sourceProvider);
    }
}
