package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.SourceEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.util.MetadataSchedule;
import com.bitmovin.player.core.state.SourceStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a ScteMetadataTranslator. Unlike the DASH factory, the source id comes first and the
 * scope provider second, matching this translator's constructor.
 */
public final class MetadataSourceIdFactory implements Factory<ScteMetadataTranslator> {
    private final Provider<String> sourceId;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<SourceStore> config;
    private final Provider<SourceEventSink> repository;
    private final Provider<PlayerEngine> sessionStore;
    private final Provider<MetadataSchedule<MetadataHolder>> metadataSinks;

    public MetadataSourceIdFactory(Provider<String> provider, Provider<ScopeProvider> provider2, Provider<SourceStore> provider3, Provider<SourceEventSink> provider4, Provider<PlayerEngine> provider5, Provider<MetadataSchedule<MetadataHolder>> provider6) {
        this.sourceId = provider;
        this.scopeProvider = provider2;
        this.config = provider3;
        this.repository = provider4;
        this.sessionStore = provider5;
        this.metadataSinks = provider6;
    }

    @Override
    public ScteMetadataTranslator get() {
        // Each call returns a new translator, and the String provider is read again every time.
        return newInstance(this.sourceId.get(), this.scopeProvider.get(), this.config.get(), this.repository.get(), this.sessionStore.get(), this.metadataSinks.get());
    }

    public static MetadataSourceIdFactory create(Provider<String> provider, Provider<ScopeProvider> provider2, Provider<SourceStore> provider3, Provider<SourceEventSink> provider4, Provider<PlayerEngine> provider5, Provider<MetadataSchedule<MetadataHolder>> provider6) {
        return new MetadataSourceIdFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static ScteMetadataTranslator newInstance(String str, ScopeProvider scopeProvider, SourceStore sourceStore, SourceEventSink sourceEventSink, PlayerEngine playerEngine, MetadataSchedule<MetadataHolder> metadataSinkProvider) {
        // Argument order must match ScteMetadataTranslator's constructor. All six types differ, so
        // swapping two arguments fails to compile.
        return new ScteMetadataTranslator(str, scopeProvider, sourceStore, sourceEventSink, playerEngine, metadataSinkProvider);
    }
}
