package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.state.PlayerStateStore2;

import pc.b_2;
import wc.a_2;

/**
 * Creates a TrackSelectionController bound to one source id and the player state store.
 */
public final class TrackFactory implements b_2<TrackSelectionController> {
    private final a_2<String> sourceId;
    private final a_2<PlayerStateStore2> store;

    public TrackFactory(a_2<String> sourceId, a_2<PlayerStateStore2> store) {
        this.sourceId = sourceId;
        this.store = store;
    }

    /**
     * Each call returns a new controller. No instance is reused.
     */
    @Override
    public TrackSelectionController get() {
        return create(sourceId.get(), store.get());
    }

    public static TrackFactory create(a_2<String> sourceId, a_2<PlayerStateStore2> store) {
        return new TrackFactory(sourceId, store);
    }

    public static TrackSelectionController create(String sourceId, PlayerStateStore2 store) {
        return new TrackSelectionController(sourceId, store);
    }
}
