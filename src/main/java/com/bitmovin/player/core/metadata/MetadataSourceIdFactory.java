package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter4;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.util.MetadataSchedule;
import com.bitmovin.player.core.state.PlayerStateStore2;
import pc.b_2;
import wc.a_2;

/**
 * Builds a ScteMetadataTranslator. Unlike the DASH factory, the source id comes first and the
 * scope provider second, matching this translator's constructor.
 */
public final class MetadataSourceIdFactory implements b_2<ScteMetadataTranslator> {
    private final a_2<String> sourceId;
    private final a_2<ScopeProvider> scopeProvider;
    private final a_2<PlayerStateStore2> config;
    private final a_2<EventEmitter4> repository;
    private final a_2<PlayerEngine> sessionStore;
    private final a_2<MetadataSchedule<MetadataHolder>> metadataSinks;

    public MetadataSourceIdFactory(a_2<String> provider, a_2<ScopeProvider> provider2, a_2<PlayerStateStore2> provider3, a_2<EventEmitter4> provider4, a_2<PlayerEngine> provider5, a_2<MetadataSchedule<MetadataHolder>> provider6) {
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

    public static MetadataSourceIdFactory create(a_2<String> provider, a_2<ScopeProvider> provider2, a_2<PlayerStateStore2> provider3, a_2<EventEmitter4> provider4, a_2<PlayerEngine> provider5, a_2<MetadataSchedule<MetadataHolder>> provider6) {
        return new MetadataSourceIdFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static ScteMetadataTranslator newInstance(String str, ScopeProvider scopeProvider, PlayerStateStore2 playerStateStore2, EventEmitter4 eventEmitter4, PlayerEngine playerEngine, MetadataSchedule<MetadataHolder> metadataSinkProvider) {
        // Argument order must match ScteMetadataTranslator's constructor. All six types differ, so
        // swapping two arguments fails to compile.
        return new ScteMetadataTranslator(str, scopeProvider, playerStateStore2, eventEmitter4, playerEngine, metadataSinkProvider);
    }
}
