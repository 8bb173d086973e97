package com.bitmovin.player.core.tracks;

import dagger.internal.Factory;

/**
 * Despite its name, this supplies CaptionLabelGenerator instances. The provider itself is a lazily
 * created singleton.
 */
public final class TrackStateProvider implements Factory<CaptionLabelGenerator> {
    private static final class InstanceHolder {
        private static final TrackStateProvider INSTANCE = new TrackStateProvider();

        private InstanceHolder() {
        }
    }

    public static TrackStateProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A new generator is built on every call.
     */
    @Override
    public CaptionLabelGenerator get() {
        return create();
    }

    public static CaptionLabelGenerator create() {
        return new CaptionLabelGenerator();
    }
}
