package com.bitmovin.player.core.exoplayer2

import com.bitmovin.android.exoplayer2.source.MediaSource

/**
 * Tells which media period a renderer is reading; ExoPlayer 2.19.1 has no such hook of its own.
 */
fun interface ReadingPeriodTracker {
    fun getReadingPeriodIdForRenderer(rendererIndex: Int): MediaSource.MediaPeriodId?
}
