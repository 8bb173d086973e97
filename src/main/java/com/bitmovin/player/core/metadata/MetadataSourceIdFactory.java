/*
 * Supplies ScteMetadataTranslator objects for dependency injection, with the same shape as the
 * DASH translator factory: the providers are stored, get() resolves them and passes them on, and
 * newInstance builds the translator. Here the source id String comes before the ScopeProvider in
 * every signature, from the fields through create, get() and newInstance to the constructor call.
 */
package com.bitmovin.player.core.metadata;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.SourceEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.util.MetadataSchedule;
import com.bitmovin.player.core.state.SourceStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The produced type is ScteMetadataTranslator, which is what get() returns.
 */
public final class MetadataSourceIdFactory implements Factory<ScteMetadataTranslator> {
    private final Provider<String> sourceIdProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<SourceStore> storeProvider;
    private final Provider<SourceEventSink> eventEmitterProvider;
    private final Provider<PlayerEngine> playerEngineProvider;
    private final Provider<MetadataSchedule<MetadataHolder>> scheduleProvider;

    /**
     * Stores the six providers without calling them. If the constructor's parameter order changes,
     * create, get() and newInstance must follow, because all four pass their arguments by
     * position.
     */
    public MetadataSourceIdFactory(Provider<String> sourceIdProvider, Provider<ScopeProvider> scopeProvider, Provider<SourceStore> storeProvider, Provider<SourceEventSink> eventEmitterProvider, Provider<PlayerEngine> playerEngineProvider, Provider<MetadataSchedule<MetadataHolder>> scheduleProvider) {
        this.sourceIdProvider = sourceIdProvider;
        this.scopeProvider = scopeProvider;
        this.storeProvider = storeProvider;
        this.eventEmitterProvider = eventEmitterProvider;
        this.playerEngineProvider = playerEngineProvider;
        this.scheduleProvider = scheduleProvider;
    }

    @Override
    public ScteMetadataTranslator get() {
        // Resolves the source id first, then the other five providers in order, and wraps them in
        // a new translator on each call.
        return newInstance(this.sourceIdProvider.get(), this.scopeProvider.get(), this.storeProvider.get(), this.eventEmitterProvider.get(), this.playerEngineProvider.get(), this.scheduleProvider.get());
    }

    public static MetadataSourceIdFactory create(Provider<String> sourceIdProvider, Provider<ScopeProvider> scopeProvider, Provider<SourceStore> storeProvider, Provider<SourceEventSink> eventEmitterProvider, Provider<PlayerEngine> playerEngineProvider, Provider<MetadataSchedule<MetadataHolder>> scheduleProvider) {
        return new MetadataSourceIdFactory(sourceIdProvider, scopeProvider, storeProvider, eventEmitterProvider, playerEngineProvider, scheduleProvider);
    }

    /**
     * The sourceId String is the only String parameter, so no second String argument can be passed
     * in its place by mistake.
     */
    public static ScteMetadataTranslator newInstance(String sourceId, ScopeProvider scopeProvider, SourceStore store, SourceEventSink eventEmitter, PlayerEngine playerEngine, MetadataSchedule<MetadataHolder> schedule) {
        return new ScteMetadataTranslator(sourceId, scopeProvider, store, eventEmitter, playerEngine, schedule);
    }
}
