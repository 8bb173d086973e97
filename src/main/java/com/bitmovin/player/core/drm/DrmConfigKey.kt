/*
 * Reduces a DRM config to its scheme UUID, license URL and keep-alive flag, so configs matching
 * these share one cached manager.
 */
package com.bitmovin.player.core.drm

import com.bitmovin.player.api.drm.DrmConfig
import java.util.UUID

internal data class DrmConfigKey(val uuid: UUID, val licenseUrl: String?, val shouldKeepDrmSessionsAlive: Boolean)

internal fun createDrmConfigKey(drmConfig: DrmConfig) =
    DrmConfigKey(drmConfig.uuid, drmConfig.licenseUrl, drmConfig.shouldKeepDrmSessionsAlive())
