package com.bitmovin.player.api.network

import java.util.concurrent.Future

fun interface PreprocessHttpResponseCallback {
    /**
     * Returns the response to hand on instead of [response], or null to keep it unchanged.
     */
    fun preprocessHttpResponse(type: HttpRequestType, response: HttpResponse): Future<HttpResponse>?
}
