package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.source.SequenceableLoader;
import com.bitmovin.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.bitmovin.android.exoplayer2.source.hls.HlsSampleStreamWrapper;

import java.util.List;

public final class BufferPositions {
    public static final long maxBufferStartUs(List list, long fallbackValue) {
        return computeMaxBufferStartUs(list, fallbackValue);
    }

    public static final long minBufferedPositionUs(List list, long fallbackValue) {
        return computeMinBufferedPositionUs(list, fallbackValue);
    }

    // Returns C.TIME_UNSET when no loader moved the value away from the fallback.
    private static final long computeMaxBufferStartUs(List<? extends SequenceableLoader> list, long fallbackValue) {
        long max = fallbackValue;
        for (SequenceableLoader loader : list) {
            // Loaders still reporting the unset value are skipped, so they never raise the
            // maximum.
            if (getBufferStartPositionUs(loader) != C.TIME_UNSET) {
                max = Math.max(max, getBufferStartPositionUs(loader));
            }
        }
        // A loader reporting exactly the fallback also yields the sentinel. For example, fallback
        // 0 with starts {0, unset} returns C.TIME_UNSET, and so does an empty list.
        return max == fallbackValue ? C.TIME_UNSET : max;
    }

    // Returns Long.MIN_VALUE when no loader moved the value away from the fallback.
    private static final long computeMinBufferedPositionUs(List<? extends SequenceableLoader> list, long fallbackValue) {
        // The fallback caps the result, so positions above it never count. For example, fallback
        // 5000 with positions {8000} returns Long.MIN_VALUE.
        long min = fallbackValue;
        for (SequenceableLoader loader : list) {
            if (loader.getBufferedPositionUs() != Long.MIN_VALUE) {
                min = Math.min(min, loader.getBufferedPositionUs());
            }
        }
        return min == fallbackValue ? Long.MIN_VALUE : min;
    }

    // ExoPlayer 2.19.1's loaders do not report where their buffer starts.
    private static long getBufferStartPositionUs(SequenceableLoader loader) {
        return C.TIME_UNSET;
    }

    public static final int getPrimaryTrackType(SequenceableLoader loader) {
        return resolvePrimaryTrackType(loader);
    }

    private static final int resolvePrimaryTrackType(SequenceableLoader loader) {
        // Any loader that is neither a ChunkSampleStream nor an HlsSampleStreamWrapper gets C.TRACK_TYPE_UNKNOWN.
        return loader instanceof ChunkSampleStream
                ? ((ChunkSampleStream<?>) loader).primaryTrackType
                : loader instanceof HlsSampleStreamWrapper
                ? ((HlsSampleStreamWrapper) loader).trackType : C.TRACK_TYPE_UNKNOWN;
    }
}
