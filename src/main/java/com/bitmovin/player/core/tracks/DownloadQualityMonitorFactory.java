/*
 * Holds providers for the source id, the source store and the source event sink. Each get resolves
 * all three and passes them to the monitor constructor, so every call builds a new monitor. The
 * static create overloads build either the factory from providers or a monitor from resolved
 * values.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.events.SourceEventSink;
import com.bitmovin.player.core.state.SourceStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a DownloadQualityMonitor for one source, wired to the store and the SourceEventSink.
 */
public final class DownloadQualityMonitorFactory implements Factory<DownloadQualityMonitor> {
    private final Provider<String> sourceId;
    private final Provider<SourceStore> store;
    private final Provider<SourceEventSink> eventEmitter;

    public DownloadQualityMonitorFactory(Provider<String> sourceId, Provider<SourceStore> store, Provider<SourceEventSink> eventEmitter) {
        this.sourceId = sourceId;
        this.store = store;
        this.eventEmitter = eventEmitter;
    }

    /**
     * Each call resolves the dependencies and creates a new monitor.
     */
    @Override
    public DownloadQualityMonitor get() {
        // Providers are resolved in the order of the constructor's arguments, once per call.
        return create(sourceId.get(), store.get(), eventEmitter.get());
    }

    /**
     * Only stores the providers; nothing is resolved until get.
     */
    public static DownloadQualityMonitorFactory create(Provider<String> sourceId, Provider<SourceStore> store, Provider<SourceEventSink> eventEmitter) {
        return new DownloadQualityMonitorFactory(sourceId, store, eventEmitter);
    }

    public static DownloadQualityMonitor create(String sourceId, SourceStore store, SourceEventSink eventEmitter) {
        return new DownloadQualityMonitor(sourceId, store, eventEmitter);
    }
}
