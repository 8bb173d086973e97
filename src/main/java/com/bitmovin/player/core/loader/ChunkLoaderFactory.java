package com.bitmovin.player.core.loader;

import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

/**
 * Produces a PositionDiscontinuityReporter from a PlayerStore, a SourceProvider and a
 * PlayerEngine.
 */
public final class ChunkLoaderFactory implements pc.b_2<PositionDiscontinuityReporter> {

    private final wc.a_2<PlayerStore> networkProvider;
    private final wc.a_2<SourceProvider> loaderProvider;
    private final wc.a_2<PlayerEngine> dataProvider;

    public ChunkLoaderFactory(wc.a_2<PlayerStore> networkProvider,
                              wc.a_2<SourceProvider> loaderProvider,
                              wc.a_2<PlayerEngine> dataProvider) {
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

    public static ChunkLoaderFactory create(wc.a_2<PlayerStore> networkProvider,
                                            wc.a_2<SourceProvider> loaderProvider,
                                            wc.a_2<PlayerEngine> dataProvider) {
        // Only stores the providers; nothing is resolved until get().
        return new ChunkLoaderFactory(networkProvider, loaderProvider, dataProvider);
    }

    public static PositionDiscontinuityReporter newInstance(PlayerStore playerStore, SourceProvider sourceProvider, PlayerEngine playerEngine) {
        return new PositionDiscontinuityReporter(playerStore, sourceProvider, playerEngine);
    }
}
