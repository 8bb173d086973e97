package com.bitmovin.player.core.cast

/**
 * The ad handlers of the player's sources; released with the player.
 */
internal interface AdsHandlerRegistry {
    fun dispose()
}
