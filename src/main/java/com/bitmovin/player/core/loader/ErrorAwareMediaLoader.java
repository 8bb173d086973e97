/*
 * Loads a single sample as SingleSampleMediaPeriod does, but changes how load errors are
 * classified. Errors that ExceptionUtil rates fatal are never retried and are reported as fatal,
 * while every other error goes through the inherited retry decision. The constructor forwards all
 * its arguments unchanged to the superclass.
 */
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

public class ErrorAwareMediaLoader extends SingleSampleMediaPeriod {

    /**
     * treatLoadErrorsAsEndOfStream reaches the superclass untouched, but within onLoadError it
     * only matters on the non-fatal path, since fatal errors return before the superclass is
     * asked.
     */
    public ErrorAwareMediaLoader(DataSpec dataSpec, DataSource.Factory dataSourceFactory, TransferListener transferListener, Format format, long durationUs, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, boolean treatLoadErrorsAsEndOfStream) {
        super(dataSpec, dataSourceFactory, transferListener, format, durationUs, loadErrorHandlingPolicy, eventDispatcher, treatLoadErrorsAsEndOfStream);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(SingleSampleMediaPeriod.SourceLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // Errors that ExceptionUtil rates fatal return Loader.DONT_RETRY_FATAL straight away and bypass the
        // superclass decision entirely.
        if (ExceptionUtil.isFatal(error)) {
            return Loader.DONT_RETRY_FATAL;
        }
        // Non-fatal errors keep the superclass behaviour, including the LoadErrorHandlingPolicy
        // given to the constructor.
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
