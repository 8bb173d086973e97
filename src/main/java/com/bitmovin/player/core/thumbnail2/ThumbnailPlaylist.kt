/*
 * Describes a thumbnail playlist as either image media playlists under a base URI or a single
 * WebVTT URL.
 */
package com.bitmovin.player.core.thumbnail2

import com.bitmovin.player.core.session.ImagePlaylist

internal sealed class ThumbnailPlaylist {
    data class ImageMediaPlaylist(val baseUri: String, val playlists: List<ImagePlaylist>) : ThumbnailPlaylist()
    data class WebVtt(val url: String) : ThumbnailPlaylist()
}
