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
    /**
     * Names do not follow types: source holds the PlayerStore, config the PlayerEventSink, session
     * the SourceProvider and sessionStore the PlayerEngine.
     */
    private final Provider<PlayerStore> source;
    private final Provider<PlayerEventSink> config;
    private final Provider<SourceProvider> session;
    private final Provider<PlayerEngine> sessionStore;

    public MetadataTrackFactory(Provider<ScopeProvider> provider, Provider<PlayerStore> provider2, Provider<PlayerEventSink> provider3, Provider<SourceProvider> provider4, Provider<PlayerEngine> provider5) {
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

    public static MetadataTrackFactory create(Provider<ScopeProvider> provider, Provider<PlayerStore> provider2, Provider<PlayerEventSink> provider3, Provider<SourceProvider> provider4, Provider<PlayerEngine> provider5) {
        return new MetadataTrackFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static MetadataEventRelay newInstance(ScopeProvider scopeProvider, PlayerStore playerStore, PlayerEventSink playerEventSink, SourceProvider sourceProvider, PlayerEngine playerEngine) {
        return new MetadataEventRelay(scopeProvider, playerStore, sourceProvider, playerEventSink, playerEngine);
    }
}
