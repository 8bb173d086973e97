package com.bitmovin.player.core.diagnostics

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import java.io.IOException

/**
 * Rates load errors by what their cause chain holds.
 */
object ExceptionUtil {
    /**
     * True when the error or one of its causes is a failed HTTP request: no connection, a broken
     * transfer or an error status.
     */
    @JvmStatic
    fun isCausedByNetworkError(error: IOException): Boolean =
        generateSequence<Throwable>(error) { it.cause }.any { it is HttpDataSource.HttpDataSourceException }

    /**
     * True when a retry may succeed: a failed HTTP transfer that was not answered with a client
     * error.
     */
    @JvmStatic
    fun isRecoverable(error: Exception): Boolean =
        error is IOException && isCausedByNetworkError(error) && !isFatal(error)

    /**
     * True when the server answered with a client error (4xx): the same request gets the same
     * answer, so retrying is of no use.
     */
    @JvmStatic
    fun isFatal(error: IOException): Boolean =
        generateSequence<Throwable>(error) { it.cause }
            .any { it is HttpDataSource.InvalidResponseCodeException && it.responseCode in 400..499 }
}
