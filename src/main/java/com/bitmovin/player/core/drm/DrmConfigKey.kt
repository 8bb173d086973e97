package com.bitmovin.player.core.drm

import java.util.UUID

/**
 * Cache key: equal uuid, license URL and keep-alive flag share one manager.
 */
internal data class DrmConfigKey(val uuid: UUID, val licenseUrl: String?, val shouldKeepDrmSessionsAlive: Boolean)
