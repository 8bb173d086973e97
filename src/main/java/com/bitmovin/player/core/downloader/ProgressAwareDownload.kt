package com.bitmovin.player.core.downloader

/**
 * A stream key that carries one more number of its track, kept with the key in the track state file.
 */
interface ProgressAwareDownload {
    fun getProgress(): Int
}
