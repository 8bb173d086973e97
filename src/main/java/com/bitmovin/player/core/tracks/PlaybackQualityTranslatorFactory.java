/*
 * Holds providers for a scope provider, the player store, a source provider, the player event sink
 * and the player engine. On get it resolves all five and constructs a PlaybackQualityTranslator
 * from them. No instance is kept, so each get yields a new translator built from whatever each
 * provider returns at that moment. The static create overloads build either the factory from
 * providers or a translator from resolved values.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a PlaybackQualityTranslator. Unlike the per-source factories here, it takes no source id
 * but a SourceProvider and a PlayerStore.
 */
public final class PlaybackQualityTranslatorFactory implements Factory<PlaybackQualityTranslator> {
    /**
     * Each field is read only in get; the factory keeps no resolved value.
     */
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerStore> store;
    private final Provider<SourceProvider> sourceProvider;
    private final Provider<PlayerEventSink> eventEmitter;
    private final Provider<PlayerEngine> playerEngine;

    public PlaybackQualityTranslatorFactory(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> store, Provider<SourceProvider> sourceProvider, Provider<PlayerEventSink> eventEmitter, Provider<PlayerEngine> playerEngine) {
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
        // Each provider's get runs once per call, in the order the translator constructor takes
        // them.
        return create(scopeProvider.get(), store.get(), sourceProvider.get(), eventEmitter.get(), playerEngine.get());
    }

    /**
     * Wraps the providers without resolving any of them, so creating the factory leaves the
     * dependencies untouched.
     */
    public static PlaybackQualityTranslatorFactory create(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> store, Provider<SourceProvider> sourceProvider, Provider<PlayerEventSink> eventEmitter, Provider<PlayerEngine> playerEngine) {
        return new PlaybackQualityTranslatorFactory(scopeProvider, store, sourceProvider, eventEmitter, playerEngine);
    }

    /**
     * Arguments are forwarded in the translator constructor's order.
     */
    public static PlaybackQualityTranslator create(ScopeProvider scopeProvider, PlayerStore store, SourceProvider sourceProvider, PlayerEventSink eventEmitter, PlayerEngine playerEngine) {
        return new PlaybackQualityTranslator(scopeProvider, store, sourceProvider, eventEmitter, playerEngine);
    }
}
