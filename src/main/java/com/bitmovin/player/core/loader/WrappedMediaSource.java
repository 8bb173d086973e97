package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.source.w_2;

public interface WrappedMediaSource {
    w_2 getDelegateSource();

    w_2 getMediaSource();

    public final class Defaults {
        /**
         * Peels exactly one layer: if the inner source is itself wrapped, its delegate is returned
         * as is, without unwrapping it further.
         */
        public static w_2 unwrap(WrappedMediaSource wrappedMediaSource) {
            w_2 mediaSource = wrappedMediaSource.getMediaSource();
            if (mediaSource instanceof WrappedMediaSource) {
                return ((WrappedMediaSource) mediaSource).getDelegateSource();
            }
            return mediaSource;
        }
    }
}
