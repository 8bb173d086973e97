package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.events.EventEmitter4;
import com.bitmovin.player.core.state.PlayerStateStore2;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a DownloadQualityMonitor for one source, wired to the store and the EventEmitter4.
 */
public final class DownloadQualityMonitorFactory implements Factory<DownloadQualityMonitor> {
    private final Provider<String> sourceId;
    private final Provider<PlayerStateStore2> store;
    private final Provider<EventEmitter4> eventEmitter;

    public DownloadQualityMonitorFactory(Provider<String> sourceId, Provider<PlayerStateStore2> store, Provider<EventEmitter4> eventEmitter) {
        this.sourceId = sourceId;
        this.store = store;
        this.eventEmitter = eventEmitter;
    }

    /**
     * Each call resolves the dependencies and creates a new monitor.
     */
    @Override
    public DownloadQualityMonitor get() {
        return create(sourceId.get(), store.get(), eventEmitter.get());
    }

    public static DownloadQualityMonitorFactory create(Provider<String> sourceId, Provider<PlayerStateStore2> store, Provider<EventEmitter4> eventEmitter) {
        return new DownloadQualityMonitorFactory(sourceId, store, eventEmitter);
    }

    public static DownloadQualityMonitor create(String sourceId, PlayerStateStore2 store, EventEmitter4 eventEmitter) {
        return new DownloadQualityMonitor(sourceId, store, eventEmitter);
    }
}
