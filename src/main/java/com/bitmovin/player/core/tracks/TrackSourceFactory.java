package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.state.PlayerStateStore2;

import pc.b_2;
import wc.a_2;

/**
 * Builds an AnalyticsTracksListener for one source. The source id is resolved through its wrapper
 * like any other dependency.
 */
public final class TrackSourceFactory implements b_2<AnalyticsTracksListener> {
    private final a_2<String> sourceId;
    private final a_2<PlayerStateStore2> store;
    private final a_2<TrackChangeListener> trackChangeListener;
    private final a_2<PlayerEngine> playerEngine;

    public TrackSourceFactory(a_2<String> sourceId, a_2<PlayerStateStore2> store, a_2<TrackChangeListener> trackChangeListener, a_2<PlayerEngine> playerEngine) {
        this.sourceId = sourceId;
        this.store = store;
        this.trackChangeListener = trackChangeListener;
        this.playerEngine = playerEngine;
    }

    /**
     * Each call resolves all four dependencies and constructs a new listener. Nothing is cached
     * between calls.
     */
    @Override
    public AnalyticsTracksListener get() {
        return create(sourceId.get(), store.get(), trackChangeListener.get(), playerEngine.get());
    }

    public static TrackSourceFactory create(a_2<String> sourceId, a_2<PlayerStateStore2> store, a_2<TrackChangeListener> trackChangeListener, a_2<PlayerEngine> playerEngine) {
        return new TrackSourceFactory(sourceId, store, trackChangeListener, playerEngine);
    }

    /**
     * Arguments are forwarded in this exact order to the AnalyticsTracksListener constructor.
     */
    public static AnalyticsTracksListener create(String sourceId, PlayerStateStore2 store, TrackChangeListener trackChangeListener, PlayerEngine playerEngine) {
        return new AnalyticsTracksListener(sourceId, store, trackChangeListener, playerEngine);
    }
}
