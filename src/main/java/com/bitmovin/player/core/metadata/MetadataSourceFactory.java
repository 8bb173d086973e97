/*
 * Supplies DashEventMetadataTranslator objects for dependency injection. Six providers are stored
 * by the constructor or by create, and get() resolves each one and passes the values to
 * newInstance, which calls the translator constructor with the arguments in the same order.
 * newInstance is the path for callers that already hold resolved values and need no providers.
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
 * The produced type is DashEventMetadataTranslator, so get() hands callers that translator and not
 * an object named after this class.
 */
public final class MetadataSourceFactory implements Factory<DashEventMetadataTranslator> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<String> sourceIdProvider;
    private final Provider<SourceStore> storeProvider;
    private final Provider<SourceEventSink> eventEmitterProvider;
    private final Provider<PlayerEngine> playerEngineProvider;
    private final Provider<MetadataSchedule<MetadataHolder>> scheduleProvider;

    /**
     * Only stores the providers and resolves nothing, so a dependency that cannot be built yet
     * does not fail here; a null provider fails only later, with a NullPointerException in get().
     */
    public MetadataSourceFactory(Provider<ScopeProvider> scopeProvider, Provider<String> sourceIdProvider, Provider<SourceStore> storeProvider, Provider<SourceEventSink> eventEmitterProvider, Provider<PlayerEngine> playerEngineProvider, Provider<MetadataSchedule<MetadataHolder>> scheduleProvider) {
        this.scopeProvider = scopeProvider;
        this.sourceIdProvider = sourceIdProvider;
        this.storeProvider = storeProvider;
        this.eventEmitterProvider = eventEmitterProvider;
        this.playerEngineProvider = playerEngineProvider;
        this.scheduleProvider = scheduleProvider;
    }

    @Override
    public DashEventMetadataTranslator get() {
        // Java evaluates the arguments left to right, so the providers are read in declaration
        // order, from scope to schedule. If one throws, the providers after it are never read.
        // Every call builds a new translator.
        return newInstance(this.scopeProvider.get(), this.sourceIdProvider.get(), this.storeProvider.get(), this.eventEmitterProvider.get(), this.playerEngineProvider.get(), this.scheduleProvider.get());
    }

    public static MetadataSourceFactory create(Provider<ScopeProvider> scopeProvider, Provider<String> sourceIdProvider, Provider<SourceStore> storeProvider, Provider<SourceEventSink> eventEmitterProvider, Provider<PlayerEngine> playerEngineProvider, Provider<MetadataSchedule<MetadataHolder>> scheduleProvider) {
        return new MetadataSourceFactory(scopeProvider, sourceIdProvider, storeProvider, eventEmitterProvider, playerEngineProvider, scheduleProvider);
    }

    public static DashEventMetadataTranslator newInstance(ScopeProvider scopeProvider, String sourceId, SourceStore store, SourceEventSink eventEmitter, PlayerEngine playerEngine, MetadataSchedule<MetadataHolder> schedule) {
        return new DashEventMetadataTranslator(scopeProvider, sourceId, store, eventEmitter, playerEngine, schedule);
    }
}
