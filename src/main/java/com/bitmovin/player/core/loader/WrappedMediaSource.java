package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.source.MediaPeriod;

public interface WrappedMediaSource {
    MediaPeriod getDelegatePeriod();

    MediaPeriod getMediaPeriod();

    public final class Defaults {
        /**
         * Peels exactly one layer: if the inner period is itself wrapped, its delegate is returned
         * as is, without unwrapping it further.
         */
        public static MediaPeriod unwrap(WrappedMediaSource wrappedMediaSource) {
            MediaPeriod mediaPeriod = wrappedMediaSource.getMediaPeriod();
            if (mediaPeriod instanceof WrappedMediaSource) {
                return ((WrappedMediaSource) mediaPeriod).getDelegatePeriod();
            }
            return mediaPeriod;
        }
    }
}
