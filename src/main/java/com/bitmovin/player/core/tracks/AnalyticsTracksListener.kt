/*
 * Listens to the engine's track-change analytics events, keeps only those for this instance's
 * source, and forwards that period's track groups to a TrackChangeListener through
 * dispatchTrackGroups. Construction registers the listener and dispose removes it, so events
 * arrive only between those two calls.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.Tracks
import com.bitmovin.android.exoplayer2.analytics.AnalyticsListener
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.getSourceIdForMediaPeriod
import com.bitmovin.player.core.loader.MediaSourceId
import com.bitmovin.player.core.loader.matchesSourceId
import com.bitmovin.player.core.state.SourceStore

internal class AnalyticsTracksListener(
    private val sourceId: String,
    private val store: SourceStore,
    private val trackChangeListener: TrackChangeListener,
    private val exoPlayer: PlayerEngine,
) : Disposable {

    private val analyticsListener = object : AnalyticsListener {
        override fun onTracksChanged(
            eventTime: AnalyticsListener.EventTime,
            tracksInfo: Tracks
        ) {
            // Events without a media period have no period to attribute tracks to, so they are
            // dropped.
            val mediaPeriodId = eventTime.mediaPeriodId ?: return
            val sourceIdForMediaPeriod = eventTime.timeline.getSourceIdForMediaPeriod(mediaPeriodId)
            // Only events whose media period resolves to this instance's sourceId pass on.
            if (sourceId != sourceIdForMediaPeriod) {
                return
            }
            // The store's known period keys are searched for one matching the event's period uid;
            // if none matches yet, nothing is dispatched.
            val periodId = store.sourceState.periods.value.keys
                .firstOrNull { it.matchesSourceId(MediaSourceId.fromUid(mediaPeriodId.periodUid)) } ?: return
            dispatchTrackGroups(
                trackChangeListener,
                periodId,
                tracksInfo,
                eventTime.timeline,
            )
        }
    }

    init {
        exoPlayer.addAnalyticsListener(analyticsListener)
    }

    override fun dispose() {
        exoPlayer.removeAnalyticsListener(analyticsListener)
    }
}
