package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter4;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.util.MetadataSchedule;
import com.bitmovin.player.core.state.PlayerStateStore2;
import pc.b_2;
import wc.a_2;

/**
 * Builds a DashEventMetadataTranslator from six providers. The constructor only stores them, so
 * none is read until get() runs.
 */
public final class MetadataSourceFactory implements b_2<DashEventMetadataTranslator> {
    /**
     * Fields match constructor arguments by position, not by name: config holds the
     * PlayerStateStore2, repository the EventEmitter4 and sessionStore the PlayerEngine.
     */
    private final a_2<ScopeProvider> scopeProvider;
    private final a_2<String> sourceId;
    private final a_2<PlayerStateStore2> config;
    private final a_2<EventEmitter4> repository;
    private final a_2<PlayerEngine> sessionStore;
    private final a_2<MetadataSchedule<MetadataHolder>> metadataSinks;

    public MetadataSourceFactory(a_2<ScopeProvider> provider, a_2<String> provider2, a_2<PlayerStateStore2> provider3, a_2<EventEmitter4> provider4, a_2<PlayerEngine> provider5, a_2<MetadataSchedule<MetadataHolder>> provider6) {
        this.scopeProvider = provider;
        this.sourceId = provider2;
        this.config = provider3;
        this.repository = provider4;
        this.sessionStore = provider5;
        this.metadataSinks = provider6;
    }

    @Override
    public DashEventMetadataTranslator get() {
        // Every call resolves all six providers, left to right, and returns a new translator.
        return newInstance(this.scopeProvider.get(), this.sourceId.get(), this.config.get(), this.repository.get(), this.sessionStore.get(), this.metadataSinks.get());
    }

    public static MetadataSourceFactory create(a_2<ScopeProvider> provider, a_2<String> provider2, a_2<PlayerStateStore2> provider3, a_2<EventEmitter4> provider4, a_2<PlayerEngine> provider5, a_2<MetadataSchedule<MetadataHolder>> provider6) {
        return new MetadataSourceFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static DashEventMetadataTranslator newInstance(ScopeProvider scopeProvider, String str, PlayerStateStore2 playerStateStore2, EventEmitter4 eventEmitter4, PlayerEngine playerEngine, MetadataSchedule<MetadataHolder> metadataSinkProvider) {
        return new DashEventMetadataTranslator(scopeProvider, str, playerStateStore2, eventEmitter4, playerEngine, metadataSinkProvider);
    }
}
