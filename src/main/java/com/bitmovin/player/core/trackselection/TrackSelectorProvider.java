package com.bitmovin.player.core.trackselection;

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;

/**
 * Builds a CodecAwareTrackSelector from the held selection factory. Each get() returns a new
 * selector.
 */
public final class TrackSelectorProvider implements pc.b_2<CodecAwareTrackSelector> {

    private final wc.a_2<ExoTrackSelection.Factory> factoryProvider;

    public TrackSelectorProvider(wc.a_2<ExoTrackSelection.Factory> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public CodecAwareTrackSelector get() {
        return newInstance(this.factoryProvider.get());
    }

    public static TrackSelectorProvider create(wc.a_2<ExoTrackSelection.Factory> factoryProvider) {
        return new TrackSelectorProvider(factoryProvider);
    }

    /**
     * Lets callers that already hold a selection factory build a selector without a provider.
     */
    public static CodecAwareTrackSelector newInstance(ExoTrackSelection.Factory trackSelectionFactory) {
        return new CodecAwareTrackSelector(trackSelectionFactory);
    }
}
