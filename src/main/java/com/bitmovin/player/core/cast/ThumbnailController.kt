package com.bitmovin.player.core.cast

/**
 * Thumbnails of the sources a cast session plays; released with the player.
 */
internal interface ThumbnailController {
    fun dispose()
}
