/*
 * Widevine DRM config. It passes the companion's fixed UUID up to DrmConfig as the system id,
 * adding a preferred security level and the two byte-mapping callbacks.
 */
package com.bitmovin.player.api.drm

class WidevineConfig(
    licenseUrl: String?,
    httpHeaders: Map<String, String>? = null,
    val preferredSecurityLevel: String? = null,
    val prepareMessageCallback: PrepareMessageCallback? = null,
    val prepareLicenseCallback: PrepareLicenseCallback? = null,
    keepDrmSessionsAlive: Boolean = false,
) : DrmConfig(UUID, licenseUrl, httpHeaders, keepDrmSessionsAlive) {
    companion object {
        @JvmField
        val UUID: java.util.UUID = java.util.UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    }
}
