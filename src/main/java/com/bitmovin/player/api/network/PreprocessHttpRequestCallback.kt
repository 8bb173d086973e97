package com.bitmovin.player.api.network

import java.util.concurrent.Future

fun interface PreprocessHttpRequestCallback {
    /**
     * Returns the request to send instead of [request], or null to send it unchanged.
     */
    fun preprocessHttpRequest(type: HttpRequestType, request: HttpRequest): Future<HttpRequest>?
}
