/*
 * Supplies CodecAwareTrackSelector objects to Dagger, building each one with the
 * ExoTrackSelection.Factory taken from the single injected provider.
 */
package com.bitmovin.player.core.trackselection;

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;

public final class TrackSelectorProvider implements dagger.internal.Factory<CodecAwareTrackSelector> {

    private final javax.inject.Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider;

    public TrackSelectorProvider(javax.inject.Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider) {
        this.trackSelectionFactoryProvider = trackSelectionFactoryProvider;
    }

    /**
     * Each call creates a separate selector, so codec priorities, modifiers and listeners set on
     * one do not reach another.
     */
    @Override
    public CodecAwareTrackSelector get() {
        return newInstance(this.trackSelectionFactoryProvider.get());
    }

    public static TrackSelectorProvider create(javax.inject.Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider) {
        return new TrackSelectorProvider(trackSelectionFactoryProvider);
    }

    public static CodecAwareTrackSelector newInstance(ExoTrackSelection.Factory trackSelectionFactory) {
        return new CodecAwareTrackSelector(trackSelectionFactory);
    }
}
