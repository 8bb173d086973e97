package com.bitmovin.player.core.hls2;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.diagnostics.DeficiencyService;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.events.SourceEventSink;
import com.bitmovin.player.core.factory2.MetadataSupplier;
import com.bitmovin.player.core.metadata.MetadataHolder;
import com.bitmovin.player.core.state.SourceStore;

public final class PlayerSourceProvider implements dagger.internal.Factory<PlayerSource> {
    private final javax.inject.Provider<MetadataSupplier<MetadataHolder>> eventBusProvider;
    private final javax.inject.Provider<String> identifier;
    private final javax.inject.Provider<DeficiencyService> networkProvider;
    private final javax.inject.Provider<PlaylistTrackerFactory> playlistFactory;
    private final javax.inject.Provider<ScopeProvider> scopeProvider;
    private final javax.inject.Provider<SourceStore> sessionProvider;
    private final javax.inject.Provider<SourceEventSink> settingsProvider;
    private final javax.inject.Provider<PlayerEngine> statsProvider;

    /**
     * Arguments are matched by position, not by field name: settingsProvider supplies an
     * SourceEventSink, statsProvider a PlayerEngine, eventBusProvider a MetadataSupplier and
     * networkProvider a DeficiencyService.
     */
    public PlayerSourceProvider(javax.inject.Provider<String> identifier, javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<SourceStore> sessionProvider, javax.inject.Provider<SourceEventSink> settingsProvider, javax.inject.Provider<PlayerEngine> statsProvider, javax.inject.Provider<MetadataSupplier<MetadataHolder>> eventBusProvider, javax.inject.Provider<PlaylistTrackerFactory> playlistFactory, javax.inject.Provider<DeficiencyService> networkProvider) {
        this.identifier = identifier;
        this.scopeProvider = scopeProvider;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.statsProvider = statsProvider;
        this.eventBusProvider = eventBusProvider;
        this.playlistFactory = playlistFactory;
        this.networkProvider = networkProvider;
    }

    @Override
    public PlayerSource get() {
        // Every dependency is fetched once per call, in the same order as the PlayerSource
        // constructor, so each get() yields a new PlayerSource.
        return newInstance(this.identifier.get(), this.scopeProvider.get(), this.sessionProvider.get(), this.settingsProvider.get(), this.statsProvider.get(), this.eventBusProvider.get(), this.playlistFactory.get(), this.networkProvider.get());
    }

    public static PlayerSourceProvider create(javax.inject.Provider<String> identifier, javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<SourceStore> sessionProvider, javax.inject.Provider<SourceEventSink> settingsProvider, javax.inject.Provider<PlayerEngine> statsProvider, javax.inject.Provider<MetadataSupplier<MetadataHolder>> eventBusProvider, javax.inject.Provider<PlaylistTrackerFactory> playlistFactory, javax.inject.Provider<DeficiencyService> networkProvider) {
        return new PlayerSourceProvider(identifier, scopeProvider, sessionProvider, settingsProvider, statsProvider, eventBusProvider, playlistFactory, networkProvider);
    }

    /**
     * The parameter order must stay identical to create() and the constructor, because several
     * neighbours have types that are easy to swap.
     */
    public static PlayerSource newInstance(String identifier, ScopeProvider scopeProvider, SourceStore sessionProvider, SourceEventSink settingsProvider, PlayerEngine statsProvider, MetadataSupplier<MetadataHolder> eventBusProvider, PlaylistTrackerFactory playlistFactory, DeficiencyService networkProvider) {
        return new PlayerSource(identifier, scopeProvider, sessionProvider, settingsProvider, statsProvider, eventBusProvider, playlistFactory, networkProvider);
    }
}
