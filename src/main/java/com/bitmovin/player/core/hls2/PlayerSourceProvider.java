package com.bitmovin.player.core.hls2;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.diagnostics.DeficiencyService;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.events.EventEmitter4;
import com.bitmovin.player.core.factory2.MetadataSupplier;
import com.bitmovin.player.core.metadata.MetadataHolder;
import com.bitmovin.player.core.state.PlayerStateStore2;

public final class PlayerSourceProvider implements pc.b_2<PlayerSource> {
    private final wc.a_2<MetadataSupplier<MetadataHolder>> eventBusProvider;
    private final wc.a_2<String> identifier;
    private final wc.a_2<DeficiencyService> networkProvider;
    private final wc.a_2<PlaylistTrackerFactory> playlistFactory;
    private final wc.a_2<ScopeProvider> scopeProvider;
    private final wc.a_2<PlayerStateStore2> sessionProvider;
    private final wc.a_2<EventEmitter4> settingsProvider;
    private final wc.a_2<PlayerEngine> statsProvider;

    /**
     * Arguments are matched by position, not by field name: settingsProvider supplies an
     * EventEmitter4, statsProvider a PlayerEngine, eventBusProvider a MetadataSupplier and
     * networkProvider a DeficiencyService.
     */
    public PlayerSourceProvider(wc.a_2<String> identifier, wc.a_2<ScopeProvider> scopeProvider, wc.a_2<PlayerStateStore2> sessionProvider, wc.a_2<EventEmitter4> settingsProvider, wc.a_2<PlayerEngine> statsProvider, wc.a_2<MetadataSupplier<MetadataHolder>> eventBusProvider, wc.a_2<PlaylistTrackerFactory> playlistFactory, wc.a_2<DeficiencyService> networkProvider) {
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

    public static PlayerSourceProvider create(wc.a_2<String> identifier, wc.a_2<ScopeProvider> scopeProvider, wc.a_2<PlayerStateStore2> sessionProvider, wc.a_2<EventEmitter4> settingsProvider, wc.a_2<PlayerEngine> statsProvider, wc.a_2<MetadataSupplier<MetadataHolder>> eventBusProvider, wc.a_2<PlaylistTrackerFactory> playlistFactory, wc.a_2<DeficiencyService> networkProvider) {
        return new PlayerSourceProvider(identifier, scopeProvider, sessionProvider, settingsProvider, statsProvider, eventBusProvider, playlistFactory, networkProvider);
    }

    /**
     * The parameter order must stay identical to create() and the constructor, because several
     * neighbours have types that are easy to swap.
     */
    public static PlayerSource newInstance(String identifier, ScopeProvider scopeProvider, PlayerStateStore2 sessionProvider, EventEmitter4 settingsProvider, PlayerEngine statsProvider, MetadataSupplier<MetadataHolder> eventBusProvider, PlaylistTrackerFactory playlistFactory, DeficiencyService networkProvider) {
        return new PlayerSource(identifier, scopeProvider, sessionProvider, settingsProvider, statsProvider, eventBusProvider, playlistFactory, networkProvider);
    }
}
