package com.bitmovin.player.api.drm

import java.util.UUID

/**
 * The DRM system ([uuid]) of a source, where its licences come from, and the headers sent with
 * each licence request.
 */
open class DrmConfig(
    val uuid: UUID,
    val licenseUrl: String?,
    val httpHeaders: Map<String, String>? = null,
    private val keepDrmSessionsAlive: Boolean = false,
) {
    fun shouldKeepDrmSessionsAlive(): Boolean = keepDrmSessionsAlive

    /** Whether an offline licence is renewed in place, rather than released and fetched anew. */
    var isLicenseRenewable: Boolean = false
}
