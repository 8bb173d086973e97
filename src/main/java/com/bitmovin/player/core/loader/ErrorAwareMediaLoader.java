package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.o1_2;
import com.bitmovin.android.exoplayer2.source.f0_2;
import com.bitmovin.android.exoplayer2.source.x0_2;
import com.bitmovin.android.exoplayer2.upstream.Loader;
import com.bitmovin.android.exoplayer2.upstream.i0_2;
import com.bitmovin.player.core.diagnostics.ExceptionUtil;

import java.io.IOException;

/**
 * A media loader that consults ExceptionUtil before deferring load-error handling to its
 * superclass.
 */
public class ErrorAwareMediaLoader extends x0_2 {

    public ErrorAwareMediaLoader(com.bitmovin.android.exoplayer2.upstream.n_2 dataSource, com.bitmovin.android.exoplayer2.upstream.k_2.a_2 dataSourceFactory, i0_2 dataSpec, o1_2 loadEventInfo, long endPositionUs, com.bitmovin.android.exoplayer2.upstream.x_2 mediaLoadTime, f0_2.a_2 format, boolean flag) {
        super(dataSource, dataSourceFactory, dataSpec, loadEventInfo, endPositionUs, mediaLoadTime, format, flag);
    }

    @Override
    public Loader.c_2 onLoadError(x0_2.c_2 chunk, long elapsedRealtimeMs, long loadDurationMs, IOException throwable, int bytesLoaded) {
        // Errors that ExceptionUtil rates fatal return Loader.e straight away and bypass the
        // superclass decision entirely.
        if (ExceptionUtil.isFatal(throwable)) {
            return Loader.e;
        }
        // Non-fatal errors keep the superclass behaviour unchanged.
        return super.onLoadError(chunk, elapsedRealtimeMs, loadDurationMs, throwable, bytesLoaded);
    }
}
