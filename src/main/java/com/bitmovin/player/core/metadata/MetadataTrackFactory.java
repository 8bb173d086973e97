/*
 * Supplies MetadataEventRelay objects from a ScopeProvider, a PlayerStore, a PlayerEventSink, a
 * SourceProvider and a PlayerEngine. get() resolves the providers in field order and passes the
 * values to newInstance. newInstance then calls the relay constructor with the source provider
 * ahead of the event sink, so the relay's parameter order differs from the order this factory
 * uses.
 */
package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a MetadataEventRelay from five providers, which are read only when get() runs.
 */
public final class MetadataTrackFactory implements Factory<MetadataEventRelay> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerStore> storeProvider;
    private final Provider<PlayerEventSink> eventEmitterProvider;
    private final Provider<SourceProvider> sourceProviderProvider;
    private final Provider<PlayerEngine> playerEngineProvider;

    /**
     * The parameter order here (scope, store, event sink, source provider, engine) matches the
     * fields and create, not the order of the relay constructor.
     */
    public MetadataTrackFactory(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> storeProvider, Provider<PlayerEventSink> eventEmitterProvider, Provider<SourceProvider> sourceProviderProvider, Provider<PlayerEngine> playerEngineProvider) {
        this.scopeProvider = scopeProvider;
        this.storeProvider = storeProvider;
        this.eventEmitterProvider = eventEmitterProvider;
        this.sourceProviderProvider = sourceProviderProvider;
        this.playerEngineProvider = playerEngineProvider;
    }

    @Override
    public MetadataEventRelay get() {
        // Each call yields a new MetadataEventRelay with freshly resolved arguments.
        return newInstance(this.scopeProvider.get(), this.storeProvider.get(), this.eventEmitterProvider.get(), this.sourceProviderProvider.get(), this.playerEngineProvider.get());
    }

    /**
     * Static entry point that does the same as the constructor.
     */
    public static MetadataTrackFactory create(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> storeProvider, Provider<PlayerEventSink> eventEmitterProvider, Provider<SourceProvider> sourceProviderProvider, Provider<PlayerEngine> playerEngineProvider) {
        return new MetadataTrackFactory(scopeProvider, storeProvider, eventEmitterProvider, sourceProviderProvider, playerEngineProvider);
    }

    /**
     * The third and fourth parameters are swapped when passed on: eventEmitter arrives third but
     * goes fourth to MetadataEventRelay, and sourceProvider moves from fourth to third. Keep this
     * mapping if either signature changes.
     */
    public static MetadataEventRelay newInstance(ScopeProvider scopeProvider, PlayerStore store, PlayerEventSink eventEmitter, SourceProvider sourceProvider, PlayerEngine playerEngine) {
        return new MetadataEventRelay(scopeProvider, store, sourceProvider, eventEmitter, playerEngine);
    }
}
