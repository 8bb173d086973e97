package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.source.MediaPeriod;

public interface WrappedMediaSource {
    MediaPeriod getDelegateSource();

    MediaPeriod getMediaSource();

    public final class Defaults {
        /**
         * Peels exactly one layer: if the inner source is itself wrapped, its delegate is returned
         * as is, without unwrapping it further.
         */
        public static MediaPeriod unwrap(WrappedMediaSource wrappedMediaSource) {
            MediaPeriod mediaSource = wrappedMediaSource.getMediaSource();
            if (mediaSource instanceof WrappedMediaSource) {
                return ((WrappedMediaSource) mediaSource).getDelegateSource();
            }
            return mediaSource;
        }
    }
}
