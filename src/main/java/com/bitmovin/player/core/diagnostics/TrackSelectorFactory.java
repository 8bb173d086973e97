package com.bitmovin.player.core.diagnostics;

import android.content.Context;

import com.bitmovin.player.core.events.SourceEventSink;

/**
 * Builds a PlayerTrackSelector from the two held fields. Each get() reads both fields again and
 * returns a new selector.
 */
public final class TrackSelectorFactory implements dagger.internal.Factory<PlayerTrackSelector> {

    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<SourceEventSink> storeProvider;

    public TrackSelectorFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SourceEventSink> storeProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public PlayerTrackSelector get() {
        return newInstance(this.contextProvider.get(), this.storeProvider.get());
    }

    public static TrackSelectorFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SourceEventSink> storeProvider) {
        return new TrackSelectorFactory(contextProvider, storeProvider);
    }

    /**
     * Lets callers that already hold both values build a selector without a factory.
     */
    public static PlayerTrackSelector newInstance(Context context, SourceEventSink sourceEventSink) {
        return new PlayerTrackSelector(context, sourceEventSink);
    }
}
