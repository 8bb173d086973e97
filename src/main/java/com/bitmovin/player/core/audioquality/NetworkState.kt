package com.bitmovin.player.core.audioquality

/**
 * Watches the device's network connection for the player; released with the player.
 */
internal interface NetworkState {
    fun dispose()
}
