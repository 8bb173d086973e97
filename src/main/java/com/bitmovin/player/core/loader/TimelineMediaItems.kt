package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.source.TrackGroup

/**
 * The list is newly built with one entry per index up to length, so callers may add or remove
 * entries without changing the receiver.
 */
internal fun TrackGroup.toFormatList(): MutableList<Format> {
    return MutableList<Format>(length) { index -> getFormat(index) }
}
