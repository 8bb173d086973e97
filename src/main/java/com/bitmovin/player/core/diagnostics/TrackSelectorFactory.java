/*
 * Supplies PlayerTrackSelector objects to Dagger. get pulls a Context and a SourceEventSink from
 * the injected providers and passes them to newInstance, which constructs the selector, while
 * create only wraps the providers.
 */
package com.bitmovin.player.core.diagnostics;

import android.content.Context;

import com.bitmovin.player.core.events.SourceEventSink;

public final class TrackSelectorFactory implements dagger.internal.Factory<PlayerTrackSelector> {

    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<SourceEventSink> sourceEventSinkProvider;

    public TrackSelectorFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SourceEventSink> sourceEventSinkProvider) {
        this.contextProvider = contextProvider;
        this.sourceEventSinkProvider = sourceEventSinkProvider;
    }

    /**
     * A new PlayerTrackSelector is built on every call, with both dependencies fetched afresh from
     * their providers at that moment.
     */
    @Override
    public PlayerTrackSelector get() {
        return newInstance(this.contextProvider.get(), this.sourceEventSinkProvider.get());
    }

    public static TrackSelectorFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SourceEventSink> sourceEventSinkProvider) {
        return new TrackSelectorFactory(contextProvider, sourceEventSinkProvider);
    }

    /**
     * Static, so callers holding both dependencies can build the selector directly, without a
     * factory.
     */
    public static PlayerTrackSelector newInstance(Context context, SourceEventSink sourceEventSink) {
        return new PlayerTrackSelector(context, sourceEventSink);
    }
}
