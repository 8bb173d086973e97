package com.bitmovin.player.api.drm

import com.bitmovin.player.api.network.HttpRequest

/**
 * An [HttpRequest] for DRM content that also carries the [drmData] it is made for.
 */
class DrmRequest(
    val drmData: DrmData,
    url: String,
    headers: Map<String, String>?,
    body: ByteArray?,
    method: String,
) : HttpRequest(url, headers, body, method)
