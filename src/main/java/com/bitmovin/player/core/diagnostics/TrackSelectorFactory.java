package com.bitmovin.player.core.diagnostics;

import android.content.Context;

import com.bitmovin.player.core.events.EventEmitter4;

/**
 * Builds a PlayerTrackSelector from the two held fields. Each get() reads both fields again and
 * returns a new selector.
 */
public final class TrackSelectorFactory implements pc.b_2<PlayerTrackSelector> {

    private final wc.a_2<Context> contextProvider;
    private final wc.a_2<EventEmitter4> storeProvider;

    public TrackSelectorFactory(wc.a_2<Context> contextProvider, wc.a_2<EventEmitter4> storeProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public PlayerTrackSelector get() {
        return newInstance(this.contextProvider.get(), this.storeProvider.get());
    }

    public static TrackSelectorFactory create(wc.a_2<Context> contextProvider, wc.a_2<EventEmitter4> storeProvider) {
        return new TrackSelectorFactory(contextProvider, storeProvider);
    }

    /**
     * Lets callers that already hold both values build a selector without a factory.
     */
    public static PlayerTrackSelector newInstance(Context context, EventEmitter4 eventEmitter4) {
        return new PlayerTrackSelector(context, eventEmitter4);
    }
}
