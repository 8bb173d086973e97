package com.bitmovin.player.core.diagnostics

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import java.io.IOException

/**
 * Tells load errors apart for the retry decisions of the loaders.
 */
internal object ExceptionUtil {
    /**
     * Whether the error, or one of its causes, comes from an HTTP transfer.
     */
    @JvmStatic
    fun isCausedByNetworkError(error: IOException): Boolean =
        generateSequence<Throwable>(error) { it.cause }.any { it is HttpDataSource.HttpDataSourceException }

    /**
     * Whether retrying cannot help: the server answered with a client error (4xx).
     */
    @JvmStatic
    fun isFatal(error: IOException): Boolean =
        error is HttpDataSource.InvalidResponseCodeException && error.responseCode in 400..499
}
