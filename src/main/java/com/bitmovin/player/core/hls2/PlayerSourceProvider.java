/*
 * Dagger factory that builds a PlayerSource from eight providers: source id, scope provider,
 * source store, event sink, player engine, metadata supplier, playlist tracker factory and
 * deficiency service. get() pulls one value from each provider on every call and passes them
 * through newInstance, so each call builds a new PlayerSource and nothing is cached here. The
 * fields are declared in a different order from the constructor parameters, but each is assigned
 * by name, so only the parameter order matters to callers.
 */
package com.bitmovin.player.core.hls2;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.diagnostics.DeficiencyService;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.events.SourceEventSink;
import com.bitmovin.player.core.factory2.MetadataSupplier;
import com.bitmovin.player.core.metadata.MetadataHolder;
import com.bitmovin.player.core.state.SourceStore;

public final class PlayerSourceProvider implements dagger.internal.Factory<PlayerSource> {
    private final javax.inject.Provider<MetadataSupplier<MetadataHolder>> metadataSupplierProvider;
    private final javax.inject.Provider<String> sourceIdProvider;
    private final javax.inject.Provider<DeficiencyService> deficiencyServiceProvider;
    private final javax.inject.Provider<PlaylistTrackerFactory> playlistTrackerFactoryProvider;
    private final javax.inject.Provider<ScopeProvider> scopeProvider;
    private final javax.inject.Provider<SourceStore> storeProvider;
    private final javax.inject.Provider<SourceEventSink> eventEmitterProvider;
    private final javax.inject.Provider<PlayerEngine> playerEngineProvider;

    /**
     * Callers must pass the providers in this order. create, get() and newInstance all keep it,
     * and it is also the order of the PlayerSource constructor.
     */
    public PlayerSourceProvider(javax.inject.Provider<String> sourceIdProvider, javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<SourceStore> storeProvider, javax.inject.Provider<SourceEventSink> eventEmitterProvider, javax.inject.Provider<PlayerEngine> playerEngineProvider, javax.inject.Provider<MetadataSupplier<MetadataHolder>> metadataSupplierProvider, javax.inject.Provider<PlaylistTrackerFactory> playlistTrackerFactoryProvider, javax.inject.Provider<DeficiencyService> deficiencyServiceProvider) {
        this.sourceIdProvider = sourceIdProvider;
        this.scopeProvider = scopeProvider;
        this.storeProvider = storeProvider;
        this.eventEmitterProvider = eventEmitterProvider;
        this.playerEngineProvider = playerEngineProvider;
        this.metadataSupplierProvider = metadataSupplierProvider;
        this.playlistTrackerFactoryProvider = playlistTrackerFactoryProvider;
        this.deficiencyServiceProvider = deficiencyServiceProvider;
    }

    @Override
    public PlayerSource get() {
        // The providers are read here on every call, never ahead of time, so a dependency is
        // resolved only when a PlayerSource is built.
        return newInstance(this.sourceIdProvider.get(), this.scopeProvider.get(), this.storeProvider.get(), this.eventEmitterProvider.get(), this.playerEngineProvider.get(), this.metadataSupplierProvider.get(), this.playlistTrackerFactoryProvider.get(), this.deficiencyServiceProvider.get());
    }

    /**
     * Static entry point that takes the same providers in the same order as the constructor.
     */
    public static PlayerSourceProvider create(javax.inject.Provider<String> sourceIdProvider, javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<SourceStore> storeProvider, javax.inject.Provider<SourceEventSink> eventEmitterProvider, javax.inject.Provider<PlayerEngine> playerEngineProvider, javax.inject.Provider<MetadataSupplier<MetadataHolder>> metadataSupplierProvider, javax.inject.Provider<PlaylistTrackerFactory> playlistTrackerFactoryProvider, javax.inject.Provider<DeficiencyService> deficiencyServiceProvider) {
        return new PlayerSourceProvider(sourceIdProvider, scopeProvider, storeProvider, eventEmitterProvider, playerEngineProvider, metadataSupplierProvider, playlistTrackerFactoryProvider, deficiencyServiceProvider);
    }

    /**
     * Builds a PlayerSource directly from ready values, skipping the providers.
     */
    public static PlayerSource newInstance(String sourceId, ScopeProvider scopeProvider, SourceStore store, SourceEventSink eventEmitter, PlayerEngine playerEngine, MetadataSupplier<MetadataHolder> metadataSupplier, PlaylistTrackerFactory playlistTrackerFactory, DeficiencyService deficiencyService) {
        return new PlayerSource(sourceId, scopeProvider, store, eventEmitter, playerEngine, metadataSupplier, playlistTrackerFactory, deficiencyService);
    }
}
