package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.source.TrackGroup

/**
 * The list is newly built with one entry per index up to h, so callers may add or remove entries
 * without changing the receiver.
 */
internal fun TrackGroup.toMediaItemList(): MutableList<Format> {
    val windowCount = length
    val window = MutableList<Format>(windowCount) { index -> getFormat(index) }
    return window
}
