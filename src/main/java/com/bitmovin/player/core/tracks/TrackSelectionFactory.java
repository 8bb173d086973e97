package com.bitmovin.player.core.tracks;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

import pc.b_2;
import wc.a_2;

/**
 * Builds a PlaybackQualityTranslator. Unlike the per-source factories here, it takes no source id
 * but a SourceProvider and a PlayerStore.
 */
public final class TrackSelectionFactory implements b_2<PlaybackQualityTranslator> {
    private final a_2<ScopeProvider> scopeProvider;
    private final a_2<PlayerStore> store;
    private final a_2<SourceProvider> sourceProvider;
    private final a_2<EventEmitter2> eventEmitter;
    private final a_2<PlayerEngine> playerEngine;

    public TrackSelectionFactory(a_2<ScopeProvider> scopeProvider, a_2<PlayerStore> store, a_2<SourceProvider> sourceProvider, a_2<EventEmitter2> eventEmitter, a_2<PlayerEngine> playerEngine) {
        this.scopeProvider = scopeProvider;
        this.store = store;
        this.sourceProvider = sourceProvider;
        this.eventEmitter = eventEmitter;
        this.playerEngine = playerEngine;
    }

    /**
     * Resolves all five dependencies on each call and returns a new translator.
     */
    @Override
    public PlaybackQualityTranslator get() {
        return create(scopeProvider.get(), store.get(), sourceProvider.get(), eventEmitter.get(), playerEngine.get());
    }

    public static TrackSelectionFactory create(a_2<ScopeProvider> scopeProvider, a_2<PlayerStore> store, a_2<SourceProvider> sourceProvider, a_2<EventEmitter2> eventEmitter, a_2<PlayerEngine> playerEngine) {
        return new TrackSelectionFactory(scopeProvider, store, sourceProvider, eventEmitter, playerEngine);
    }

    /**
     * Arguments are forwarded in the translator constructor's order.
     */
    public static PlaybackQualityTranslator create(ScopeProvider scopeProvider, PlayerStore store, SourceProvider sourceProvider, EventEmitter2 eventEmitter, PlayerEngine playerEngine) {
        return new PlaybackQualityTranslator(scopeProvider, store, sourceProvider, eventEmitter, playerEngine);
    }
}
