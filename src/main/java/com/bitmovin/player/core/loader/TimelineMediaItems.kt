package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.o1_2
import com.bitmovin.android.exoplayer2.source.b1_2

/**
 * The list is newly built with one entry per index up to h, so callers may add or remove entries
 * without changing the receiver.
 */
internal fun b1_2.toMediaItemList(): MutableList<o1_2> {
    val windowCount = h
    val window = MutableList<o1_2>(windowCount) { index -> c(index) }
    return window
}
