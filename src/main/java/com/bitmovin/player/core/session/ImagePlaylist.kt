package com.bitmovin.player.core.session

/**
 * An image (thumbnail) playlist of a multivariant HLS playlist, by its URL.
 */
internal data class ImagePlaylist(val url: String)
