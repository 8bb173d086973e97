package com.bitmovin.player.core.trackselection;

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;

/**
 * Builds a CodecAwareTrackSelector from the held selection factory. Each get() returns a new
 * selector.
 */
public final class TrackSelectorProvider implements dagger.internal.Factory<CodecAwareTrackSelector> {

    private final javax.inject.Provider<ExoTrackSelection.Factory> factoryProvider;

    public TrackSelectorProvider(javax.inject.Provider<ExoTrackSelection.Factory> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public CodecAwareTrackSelector get() {
        return newInstance(this.factoryProvider.get());
    }

    public static TrackSelectorProvider create(javax.inject.Provider<ExoTrackSelection.Factory> factoryProvider) {
        return new TrackSelectorProvider(factoryProvider);
    }

    /**
     * Lets callers that already hold a selection factory build a selector without a provider.
     */
    public static CodecAwareTrackSelector newInstance(ExoTrackSelection.Factory trackSelectionFactory) {
        return new CodecAwareTrackSelector(trackSelectionFactory);
    }
}
