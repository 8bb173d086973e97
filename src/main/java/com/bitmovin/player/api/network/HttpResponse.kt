package com.bitmovin.player.api.network

/**
 * An HTTP response to [request], with the headers flattened to one value each.
 */
class HttpResponse(
    val request: HttpRequest,
    val url: String,
    val status: Int,
    val headers: Map<String, String>,
    val body: ByteArray,
)
