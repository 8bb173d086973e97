package com.bitmovin.player.api.network

/**
 * An HTTP request as the network preprocess callbacks see it; [method] is the name such as "GET".
 */
open class HttpRequest(
    val url: String,
    val headers: Map<String, String>?,
    val body: ByteArray?,
    val method: String,
)
