package com.bitmovin.player.core.downloader

/**
 * A stream key that also carries its track type (C.TRACK_TYPE_*), kept with the key in the track state file.
 */
interface TrackTypeAware {
    val trackType: Int
}
