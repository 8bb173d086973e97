/*
 * Resolves which window a renderer is reading. The delegated tracker supplies the reading period
 * id, and the inherited media period queue tracker's timeline maps that period to its window
 * index. The result is null when either the id or the timeline is missing.
 */
package com.bitmovin.player.core.exoplayer2

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.bitmovin.android.exoplayer2.util.Clock

class ReadingPeriodIndexTracker(
    private val readingPeriodTracker: ReadingPeriodTracker,
) : DefaultAnalyticsCollector(Clock.DEFAULT), ReadingPeriodTracker by readingPeriodTracker {

    fun getWindowIndexForRenderer(rendererIndex: Int): Int? =
        readingPeriodTracker.getReadingPeriodIdForRenderer(rendererIndex)?.let { periodId ->
            mediaPeriodQueueTracker.getMediaPeriodIdTimeline(periodId)
                ?.getPeriodByUid(periodId.periodUid, Timeline.Period())
                ?.windowIndex
        }
}
