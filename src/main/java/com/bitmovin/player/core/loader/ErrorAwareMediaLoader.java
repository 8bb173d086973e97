package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener;
import com.bitmovin.android.exoplayer2.source.SingleSampleMediaPeriod;
import com.bitmovin.android.exoplayer2.upstream.DataSource;
import com.bitmovin.android.exoplayer2.upstream.DataSpec;
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.bitmovin.android.exoplayer2.upstream.Loader;
import com.bitmovin.android.exoplayer2.upstream.TransferListener;
import com.bitmovin.player.core.diagnostics.ExceptionUtil;

import java.io.IOException;

/**
 * A media loader that consults ExceptionUtil before deferring load-error handling to its
 * superclass.
 */
public class ErrorAwareMediaLoader extends SingleSampleMediaPeriod {

    public ErrorAwareMediaLoader(DataSpec dataSource, DataSource.Factory dataSourceFactory, TransferListener dataSpec, Format loadEventInfo, long endPositionUs, LoadErrorHandlingPolicy mediaLoadTime, MediaSourceEventListener.EventDispatcher format, boolean flag) {
        super(dataSource, dataSourceFactory, dataSpec, loadEventInfo, endPositionUs, mediaLoadTime, format, flag);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(SingleSampleMediaPeriod.SourceLoadable chunk, long elapsedRealtimeMs, long loadDurationMs, IOException throwable, int bytesLoaded) {
        // Errors that ExceptionUtil rates fatal return Loader.e straight away and bypass the
        // superclass decision entirely.
        if (ExceptionUtil.isFatal(throwable)) {
            return Loader.DONT_RETRY_FATAL;
        }
        // Non-fatal errors keep the superclass behaviour unchanged.
        return super.onLoadError(chunk, elapsedRealtimeMs, loadDurationMs, throwable, bytesLoaded);
    }
}
