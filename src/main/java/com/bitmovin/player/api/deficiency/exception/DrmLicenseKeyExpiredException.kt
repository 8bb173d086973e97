package com.bitmovin.player.api.deficiency.exception

/**
 * The offline DRM licence of downloaded content has expired: renew it before playing.
 */
class DrmLicenseKeyExpiredException(message: String = "The DRM license has expired") : Exception(message)
