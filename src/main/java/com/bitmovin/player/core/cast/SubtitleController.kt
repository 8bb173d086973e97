package com.bitmovin.player.core.cast

/**
 * Subtitles of the sources a cast session plays; released with the player.
 */
internal interface SubtitleController {
    fun dispose()
}
