/*
 * Reads a whole HTTP response body from a data source, passes it to a preprocessing callback
 * together with the URI, status code and headers, and then serves the possibly changed body from
 * memory. availableBytes must be called first, because it does the blocking read and the
 * preprocessing and sets bodyStream. read and close act only on that stream, and read returns -1
 * until the stream exists.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.HttpResponse
import com.bitmovin.player.api.network.PreprocessHttpResponseCallback
import com.bitmovin.player.base.internal.util.ScopeProvider
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class PreprocessHttpResponseLoader(
    private val httpRequest: HttpRequest,
    private val preprocessHttpResponseCallback: PreprocessHttpResponseCallback,
    private val dataSourceType: HttpRequestType,
    private val baseDataSource: HttpDataSource,
    private val scopeProvider: ScopeProvider,
    overallBytes: Long,
) {
    /**
     * A length above Int.MAX_VALUE throws at construction, while -1 converts unchanged and later
     * means the length is unknown.
     */
    private val overallBytesToRead = overallBytes.toIntChecked {
        error("overallBytesToRead must be <= ${Int.MAX_VALUE}")
    }
    private var bodyStream: ByteArrayInputStream? = null

    fun availableBytes(): Int {
        return createInputStream().available()
    }

    /**
     * runBlocking holds the calling thread until the IO dispatcher has drained the source, and
     * each call reads again and replaces bodyStream.
     */
    private fun createInputStream(): ByteArrayInputStream = runBlocking {
        val rawBufferContent = baseDataSource.readAllData()
        val preprocessedResponse = buildResponse(rawBufferContent).preprocess()
        ByteArrayInputStream(
            preprocessedResponse.body,
        ).also {
            bodyStream = it
        }
    }

    fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return bodyStream?.read(buffer, offset, length) ?: -1
    }

    fun close() {
        bodyStream?.close()
    }

    private fun buildResponse(body: ByteArray): HttpResponse = HttpResponse(
        httpRequest,
        baseDataSource.uri?.toString() ?: error("Uri in DataSource must not be null"),
        baseDataSource.responseCode,
        baseDataSource.responseHeaders.flattenHeaders(),
        body,
    )

    private fun HttpResponse.preprocess(): HttpResponse {
        return preprocessHttpResponseCallback
            .preprocessHttpResponse(dataSourceType, this)
            ?.get() ?: this
    }

    /**
     * This attempts to drain the underlying data source of all available bytes.
     */
    private suspend fun DataSource.readAllData() = withContext(scopeProvider.dispatchers.io) {
        if (overallBytesToRead != -1) {
            readBytes(overallBytesToRead)
        } else {
            readAllBytes()
        }
    }
}
