package com.bitmovin.player.api.media.thumbnail

import android.net.Uri

/**
 * The image shown for the times from [start] to [end] (seconds): the region [x], [y], [width],
 * [height] (pixels) of the image at [uri]. [text] is the text the thumbnail track gave for it.
 */
data class Thumbnail(
    val start: Double,
    val end: Double,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val uri: Uri,
    val text: String,
)
