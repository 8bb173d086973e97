package com.bitmovin.player.core.trackselection;

import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.StateStore;

/**
 * Builds a PlayerSourceFactory from the StateStore and SourceProvider fields. Each get() reads
 * both fields again and returns a new instance.
 */
public final class PlayerSourceFactoryProvider implements pc.b_2<PlayerSourceFactory> {

    private final wc.a_2<StateStore> loaderProvider;
    private final wc.a_2<SourceProvider> settingsProvider;

    public PlayerSourceFactoryProvider(wc.a_2<StateStore> loaderProvider, wc.a_2<SourceProvider> settingsProvider) {
        this.loaderProvider = loaderProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public PlayerSourceFactory get() {
        return newInstance(this.loaderProvider.get(), this.settingsProvider.get());
    }

    public static PlayerSourceFactoryProvider create(wc.a_2<StateStore> loaderProvider, wc.a_2<SourceProvider> settingsProvider) {
        return new PlayerSourceFactoryProvider(loaderProvider, settingsProvider);
    }

    /**
     * Lets callers that already hold both values build one directly.
     */
    public static PlayerSourceFactory newInstance(StateStore stateStore, SourceProvider sourceProvider) {
        return new PlayerSourceFactory(stateStore, sourceProvider);
    }
}
