/*
 * Builds AnalyticsTracksListener objects for dependency injection from a source id string, the
 * source store, a TrackChangeListener and the PlayerEngine. get() resolves the four providers on
 * each call and hands them to the instance-taking create, so every call yields a new listener.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.state.SourceStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsTracksListenerFactory implements Factory<AnalyticsTracksListener> {
    private final Provider<String> sourceId;
    private final Provider<SourceStore> store;
    private final Provider<TrackChangeListener> trackChangeListener;
    private final Provider<PlayerEngine> playerEngine;

    public AnalyticsTracksListenerFactory(Provider<String> sourceId, Provider<SourceStore> store, Provider<TrackChangeListener> trackChangeListener, Provider<PlayerEngine> playerEngine) {
        this.sourceId = sourceId;
        this.store = store;
        this.trackChangeListener = trackChangeListener;
        this.playerEngine = playerEngine;
    }

    @Override
    public AnalyticsTracksListener get() {
        return create(sourceId.get(), store.get(), trackChangeListener.get(), playerEngine.get());
    }

    /**
     * Builds the factory from providers; nothing is resolved until get() runs.
     */
    public static AnalyticsTracksListenerFactory create(Provider<String> sourceId, Provider<SourceStore> store, Provider<TrackChangeListener> trackChangeListener, Provider<PlayerEngine> playerEngine) {
        return new AnalyticsTracksListenerFactory(sourceId, store, trackChangeListener, playerEngine);
    }

    /**
     * Passes the arguments straight to the AnalyticsTracksListener constructor in the same order,
     * with no null checks.
     */
    public static AnalyticsTracksListener create(String sourceId, SourceStore store, TrackChangeListener trackChangeListener, PlayerEngine playerEngine) {
        return new AnalyticsTracksListener(sourceId, store, trackChangeListener, playerEngine);
    }
}
