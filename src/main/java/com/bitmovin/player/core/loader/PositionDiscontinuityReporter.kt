package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.PlaybackException
import com.bitmovin.android.exoplayer2.analytics.AnalyticsListener
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.sourceId
import com.bitmovin.player.core.exoplayer.getWindowOrNull
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.PlayerStore
import java.io.IOException

/**
 * Listens for player errors caused by a failed load and dispatches that error,
 * together with the id of the affected source, to the [PlayerStore].
 */
internal class PositionDiscontinuityReporter(
    val store: PlayerStore,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: PlayerEngine,
) : Disposable {

    private val listener = object : AnalyticsListener {
        override fun onPlayerError(
            eventTime: AnalyticsListener.EventTime,
            error: PlaybackException,
        ) {
            // Only player errors caused by a failed load are reported; ExoPlayer 2.19.1 reports a
            // failed load as a player error, not with a discontinuity.
            val loadError = error.cause as? IOException

            if (loadError != null) {
                // Resolve the id of the source that caused the problem
                val timeline = eventTime.currentTimeline
                val idx = eventTime.windowIndex
                // If the index has no window in the event's timeline, the error is dropped rather
                // than dispatched without a source id.
                val window = timeline.getWindowOrNull(idx) ?: return

                store.dispatch(SourceAction.SourceErrorAction(
                    window.mediaItem.sourceId,
                    LoadError.fromValue(loadError)
                ))
            }
        }
    }

    /**
     * The listener is registered as soon as the object is built, so dispose must be called to
     * detach it from the player engine.
     */
    init {
        exoPlayer.addAnalyticsListener(listener)
    }

    override fun dispose() {
        exoPlayer.removeAnalyticsListener(listener)
    }
}
