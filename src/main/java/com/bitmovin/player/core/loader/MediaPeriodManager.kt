package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.upstream.Allocator

/**
 * A class responsible for managing periods of a media source.
 *
 */
internal class MediaPeriodManager(
    private val mediaSource: MediaSource,
    private val mediaSourceListener: SourceController,
    private val prepareOnEnable: Boolean
) {

    // The current Timeline info
    private var timeline: Timeline? = null

    // Periods controlled by this manager
    private val periods = mutableMapOf<Any, CallbackMediaPeriod>()


    /**
     * Stores the updated timeline. If the previous timeline was missing or had no periods,
     * the first period may be prepared at this point.
     *
     */
    fun updateTimeline(timeline: Timeline?) {
        // Must be computed before the field is overwritten. The first period is prepared only when
        // moving from no timeline, or one with zero periods, to one with periods.
        val wasEmpty = this.timeline == null || this.timeline!!.periodCount == 0
        this.timeline = timeline

        // If the previous timeline had no periods and the new one has one to look up at index 0
        if (wasEmpty && (timeline?.periodCount ?: 0) > 0) {
            maybeEnableFirstPeriod()
        }
    }

    /**
     * Get or create the media period for the given id and attach the allocator to it.
     *
     */
    @Synchronized
    fun preparePeriod(externalMediaPeriodId: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long) {
        // Lookup uses only periodUid, so ids that differ in other fields share one period.
        getOrCreatePeriod(externalMediaPeriodId.periodUid).attachAllocator(externalMediaPeriodId, allocator, startPositionUs)
    }

    /**
     * Get or create the media period for the given id.
     *
     */
    fun getPeriod(mediaPeriodId: MediaSource.MediaPeriodId): CallbackMediaPeriod {
        return getOrCreatePeriod(mediaPeriodId.periodUid)
    }

    /**
     * Release a media period.
     *
     */
    @Synchronized
    fun releasePeriod(mediaPeriod: MediaPeriod) {

        // The wrapped source gets back the period it created, not the wrapper.
        mediaSource.releasePeriod(unwrapPeriod(mediaPeriod))

        // Remove the period from the managed list
        if (mediaPeriod is CallbackMediaPeriod) {
            // After removal, a later request for the same uid creates a fresh period.
            periods.remove(mediaPeriod.getInternalMediaPeriodId().periodUid)
        }
    }

    /**
     * Get a media period for the given index in the timeline.
     *
     */
    private fun getPeriodAt(periodIndex: Int): CallbackMediaPeriod {

        // Fail with a helpful message if no timeline is known
        if (timeline == null) {
            throw IllegalStateException("Can not create a period for index, if no timeline is known")
        }

        // Get the period from the timeline
        val periodUid = timeline!!.getUidOfPeriod(periodIndex)
        return getOrCreatePeriod(periodUid)
    }

    /**
     * Get or create an internal media period on a given [periodUid].
     *
     */
    @Synchronized
    private fun getOrCreatePeriod(periodUid: Any): CallbackMediaPeriod {
        // One period per uid is cached and created lazily. The callbacks capture periodUid so the
        // controller can tell periods apart.
        var internalPeriod = periods[periodUid]
        if (internalPeriod != null) {
            return internalPeriod
        }
        internalPeriod = createMediaPeriod(
            this.mediaSource,
            periodUid,
            onInternallyPrepared = {p -> mediaSourceListener.onPeriodPrepared(periodUid, p) },
            onContinueLoadingRequested = { this.mediaSourceListener.onPeriodContinueLoadingRequested() },
            onTracksSelected = { s -> this.mediaSourceListener.selectTracks(periodUid, s)}
        )
        this.periods[periodUid] = internalPeriod
        return internalPeriod
    }

    /**
     * Request preparation of the first period if [prepareOnEnable] is set.
     *
     */
    @Synchronized
    private fun maybeEnableFirstPeriod() {
        // Without prepareOnEnable, no period is prepared ahead of createPeriod.
        if (!prepareOnEnable) {
            return
        }
        val firstPeriod = getPeriodAt(0)
        firstPeriod.requestPrepare()
    }


}
