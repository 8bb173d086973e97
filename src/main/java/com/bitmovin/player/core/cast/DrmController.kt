package com.bitmovin.player.core.cast

/**
 * The player's DRM; released with the player.
 */
internal interface DrmController {
    fun dispose()
}
