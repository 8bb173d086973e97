package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.SourceEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.util.MetadataSchedule;
import com.bitmovin.player.core.state.SourceStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a DashEventMetadataTranslator from six providers. The constructor only stores them, so
 * none is read until get() runs.
 */
public final class MetadataSourceFactory implements Factory<DashEventMetadataTranslator> {
    /**
     * Fields match constructor arguments by position, not by name: config holds the
     * SourceStore, repository the SourceEventSink and sessionStore the PlayerEngine.
     */
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<String> sourceId;
    private final Provider<SourceStore> config;
    private final Provider<SourceEventSink> repository;
    private final Provider<PlayerEngine> sessionStore;
    private final Provider<MetadataSchedule<MetadataHolder>> metadataSinks;

    public MetadataSourceFactory(Provider<ScopeProvider> provider, Provider<String> provider2, Provider<SourceStore> provider3, Provider<SourceEventSink> provider4, Provider<PlayerEngine> provider5, Provider<MetadataSchedule<MetadataHolder>> provider6) {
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

    public static MetadataSourceFactory create(Provider<ScopeProvider> provider, Provider<String> provider2, Provider<SourceStore> provider3, Provider<SourceEventSink> provider4, Provider<PlayerEngine> provider5, Provider<MetadataSchedule<MetadataHolder>> provider6) {
        return new MetadataSourceFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static DashEventMetadataTranslator newInstance(ScopeProvider scopeProvider, String str, SourceStore sourceStore, SourceEventSink sourceEventSink, PlayerEngine playerEngine, MetadataSchedule<MetadataHolder> metadataSinkProvider) {
        return new DashEventMetadataTranslator(scopeProvider, str, sourceStore, sourceEventSink, playerEngine, metadataSinkProvider);
    }
}
