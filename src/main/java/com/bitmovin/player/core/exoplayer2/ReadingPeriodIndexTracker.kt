package com.bitmovin.player.core.exoplayer2

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.bitmovin.android.exoplayer2.analytics.t3_2

import p4.e_2

class ReadingPeriodIndexTracker(
    private val readingPeriodTracker: t3_2,
) : DefaultAnalyticsCollector(e_2.a), t3_2 by readingPeriodTracker {

    /**
     * Returns null when the renderer has no reading period, or when that period's timeline cannot
     * be found.
     */
    fun getWindowIndexForRenderer(rendererIndex: Int): Int? =
        readingPeriodTracker.getReadingPeriodIdForRenderer(rendererIndex)?.let { periodId ->
            mediaPeriodQueueTracker.getMediaPeriodIdTimeline(periodId)
                ?.getPeriodByUid(periodId.periodUid, Timeline.Period())
                ?.windowIndex
        }
}
