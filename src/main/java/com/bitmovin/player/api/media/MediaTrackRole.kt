package com.bitmovin.player.api.media

/**
 * A role of a media track, as a manifest declares it: the role scheme and its value.
 */
data class MediaTrackRole(
    val schemeIdUri: String,
    val value: String,
)
