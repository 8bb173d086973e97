package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;
import pc.b_2;
import wc.a_2;

/**
 * Builds a MetadataEventRelay from five providers, which are read only when get() runs.
 */
public final class MetadataTrackFactory implements b_2<MetadataEventRelay> {
    private final a_2<ScopeProvider> scopeProvider;
    /**
     * Names do not follow types: source holds the PlayerStore, config the EventEmitter2, session
     * the SourceProvider and sessionStore the PlayerEngine.
     */
    private final a_2<PlayerStore> source;
    private final a_2<EventEmitter2> config;
    private final a_2<SourceProvider> session;
    private final a_2<PlayerEngine> sessionStore;

    public MetadataTrackFactory(a_2<ScopeProvider> provider, a_2<PlayerStore> provider2, a_2<EventEmitter2> provider3, a_2<SourceProvider> provider4, a_2<PlayerEngine> provider5) {
        this.scopeProvider = provider;
        this.source = provider2;
        this.config = provider3;
        this.session = provider4;
        this.sessionStore = provider5;
    }

    @Override
    public MetadataEventRelay get() {
        // Each call yields a new MetadataEventRelay with freshly resolved arguments.
        return newInstance(this.scopeProvider.get(), this.source.get(), this.config.get(), this.session.get(), this.sessionStore.get());
    }

    public static MetadataTrackFactory create(a_2<ScopeProvider> provider, a_2<PlayerStore> provider2, a_2<EventEmitter2> provider3, a_2<SourceProvider> provider4, a_2<PlayerEngine> provider5) {
        return new MetadataTrackFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static MetadataEventRelay newInstance(ScopeProvider scopeProvider, PlayerStore playerStore, EventEmitter2 eventEmitter2, SourceProvider sourceProvider, PlayerEngine playerEngine) {
        return new MetadataEventRelay(scopeProvider, playerStore, sourceProvider, eventEmitter2, playerEngine);
    }
}
