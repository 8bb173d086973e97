package com.bitmovin.player.api.media

/**
 * A quality of a media track: a bitrate and codec the player can pick.
 */
interface Quality {
    val id: String
    val label: String?
    val bitrate: Int
    val codec: String?
}
