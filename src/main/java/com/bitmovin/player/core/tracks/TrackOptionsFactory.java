package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.events.EventEmitter4;
import com.bitmovin.player.core.state.PlayerStateStore2;

import pc.b_2;
import wc.a_2;

/**
 * Builds a DownloadQualityMonitor for one source, wired to the store and the EventEmitter4.
 */
public final class TrackOptionsFactory implements b_2<DownloadQualityMonitor> {
    private final a_2<String> sourceId;
    private final a_2<PlayerStateStore2> store;
    private final a_2<EventEmitter4> eventEmitter;

    public TrackOptionsFactory(a_2<String> sourceId, a_2<PlayerStateStore2> store, a_2<EventEmitter4> eventEmitter) {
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

    public static TrackOptionsFactory create(a_2<String> sourceId, a_2<PlayerStateStore2> store, a_2<EventEmitter4> eventEmitter) {
        return new TrackOptionsFactory(sourceId, store, eventEmitter);
    }

    public static DownloadQualityMonitor create(String sourceId, PlayerStateStore2 store, EventEmitter4 eventEmitter) {
        return new DownloadQualityMonitor(sourceId, store, eventEmitter);
    }
}
