package com.bitmovin.player.core.cast

/**
 * DRM of the sources a cast session plays; released with the player.
 */
internal interface DrmController {
    fun dispose()
}
