/*
 * Subclasses the library's progressive media period and overrides only its load-error decision;
 * all constructor arguments pass unchanged to the superclass. The decision uses ExceptionUtil to
 * tell network-caused failures from others, so what counts as a network error depends entirely on
 * that check.
 */
package com.bitmovin.player.core.loader

import android.net.Uri
import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener
import com.bitmovin.android.exoplayer2.source.ProgressiveMediaExtractor
import com.bitmovin.android.exoplayer2.source.ProgressiveMediaPeriod
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.bitmovin.android.exoplayer2.upstream.Loader
import com.bitmovin.player.core.diagnostics.ExceptionUtil
import java.io.IOException

/**
 * A [ProgressiveMediaPeriod] which does not retry loads that failed because of a network error.
 */
internal class NoRetryProgressiveMediaSource(
    uri: Uri,
    dataSource: DataSource,
    progressiveMediaExtractor: ProgressiveMediaExtractor,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    listener: ProgressiveMediaPeriod.Listener,
    allocator: Allocator,
    customCacheKey: String?,
    continueLoadingCheckIntervalBytes: Int,
) : ProgressiveMediaPeriod(
    uri,
    dataSource,
    progressiveMediaExtractor,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    mediaSourceEventDispatcher,
    listener,
    allocator,
    customCacheKey,
    continueLoadingCheckIntervalBytes
) {
    /**
     * The loader calls this for each failed extracting load; the returned action decides whether
     * the load is retried, ignored or treated as fatal.
     */
    override fun onLoadError(
        loadable: ProgressiveMediaPeriod.ExtractingLoadable,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): Loader.LoadErrorAction {
        // Network-caused failures return Loader.DONT_RETRY_FATAL whatever errorCount is, without asking
        // loadErrorHandlingPolicy. All other errors keep the default handling, including its
        // retries.
        return if (ExceptionUtil.isCausedByNetworkError(error)) {
            // Makes even the first network failure terminal for this load, with no retry delay
            // computed.
            Loader.DONT_RETRY_FATAL
        } else {
            // errorCount is passed through so the default handling still sees how many times this
            // load has failed.
            super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount)
        }
    }
}
