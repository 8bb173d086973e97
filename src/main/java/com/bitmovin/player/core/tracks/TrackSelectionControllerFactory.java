/*
 * Builds TrackSelectionController objects from a source id and the source store, resolving both
 * providers on every get() call so each call gives a new controller.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.state.SourceStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackSelectionControllerFactory implements Factory<TrackSelectionController> {
    private final Provider<String> sourceId;
    private final Provider<SourceStore> store;

    public TrackSelectionControllerFactory(Provider<String> sourceId, Provider<SourceStore> store) {
        this.sourceId = sourceId;
        this.store = store;
    }

    @Override
    public TrackSelectionController get() {
        return create(sourceId.get(), store.get());
    }

    public static TrackSelectionControllerFactory create(Provider<String> sourceId, Provider<SourceStore> store) {
        return new TrackSelectionControllerFactory(sourceId, store);
    }

    /**
     * Needs no providers: callers already holding a source id and a store can construct a
     * controller directly.
     */
    public static TrackSelectionController create(String sourceId, SourceStore store) {
        return new TrackSelectionController(sourceId, store);
    }
}
