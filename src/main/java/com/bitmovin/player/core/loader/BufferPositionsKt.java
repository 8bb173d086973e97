package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.source.u0_2;

import java.util.List;

public final class BufferPositionsKt {
    public static final long maxBufferStartUs(List list, long fallbackValue) {
        return computeMaxBufferStartUs(list, fallbackValue);
    }

    public static final long minBufferedPositionUs(List list, long fallbackValue) {
        return computeMinBufferedPositionUs(list, fallbackValue);
    }

    // Returns -9223372036854775807L when no loader moved the value away from the fallback.
    private static final long computeMaxBufferStartUs(List<? extends u0_2> list, long j) {
        long max = j;
        for (u0_2 loader : list) {
            // Loaders still reporting the unset value are skipped, so they never raise the
            // maximum.
            if (loader.getBufferStartPositionUs() != -9223372036854775807L) {
                max = Math.max(max, loader.getBufferStartPositionUs());
            }
        }
        // A loader reporting exactly the fallback also yields the sentinel. For example, fallback
        // 0 with starts {0, unset} returns -9223372036854775807L, and so does an empty list.
        return max == j ? -9223372036854775807L : max;
    }

    // Returns Long.MIN_VALUE when no loader moved the value away from the fallback.
    private static final long computeMinBufferedPositionUs(List<? extends u0_2> list, long j) {
        // The fallback caps the result, so positions above it never count. For example, fallback
        // 5000 with positions {8000} returns Long.MIN_VALUE.
        long min = j;
        for (u0_2 loader : list) {
            if (loader.getBufferedPositionUs() != Long.MIN_VALUE) {
                min = Math.min(min, loader.getBufferedPositionUs());
            }
        }
        return min == j ? Long.MIN_VALUE : min;
    }

    public static final int getPrimaryTrackType2(u0_2 loader) {
        return resolvePrimaryTrackType(loader);
    }

    private static final int resolvePrimaryTrackType(u0_2 loader) {
        // Any loader that is neither a chunk i_2 nor an hls q_2 gets -1.
        return loader instanceof com.bitmovin.android.exoplayer2.source.chunk.i_2
                ? ((com.bitmovin.android.exoplayer2.source.chunk.i_2) loader).getPrimaryTrackType()
                : loader instanceof com.bitmovin.android.exoplayer2.source.hls.q_2
                ? ((com.bitmovin.android.exoplayer2.source.hls.q_2) loader).getPrimaryTrackType() : -1;
    }
}
