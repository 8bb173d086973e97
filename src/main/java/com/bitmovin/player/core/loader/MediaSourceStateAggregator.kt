/*
 * Turns player and media source callbacks for one source id into source-store actions and listener
 * calls. A Player.Listener registered at construction watches timeline changes, signals
 * preparation once, and pushes live status and a zero-offset playback timeline for each real
 * window. Period preparation merges the current subtitle formats into the period's track groups,
 * reports them, and sends the active playlist only for the first resolved period. Listener and
 * service calls are launched on a main coroutine scope, which dispose cancels after removing the
 * listener. After releaseSource, the released flag stops timeline updates and new period track
 * reporting.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.TrackGroupArray
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.buffer.BufferUpdateService
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.findWindowForSource
import com.bitmovin.player.core.exoplayer.requireWindowForSource
import com.bitmovin.player.core.factory.PlaybackTimeline
import com.bitmovin.player.core.factory.StreamInfo
import com.bitmovin.player.core.source.SourceStateListener
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.SourceStore
import com.bitmovin.player.core.tracks.TrackChangeListener
import com.bitmovin.player.core.tracks.TrackSelectionListener
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class MediaSourceStateAggregator(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: SourceStore,
    private val exoPlayer: PlayerEngine,
    private val sourceStateListener: SourceStateListener,
    private val mediaTrackTranslator: TrackChangeListener,
    private val bufferUpdateService: BufferUpdateService,
    private val trackSelectionTranslator: TrackSelectionListener
) : SourceController {

    /**
     * Everything launched here stops with dispose; work launched after the scope is cancelled does
     * not run.
     */
    private val scope = scopeProvider.createMainScope("MediaSourceStateAggregator")

    private var isSourcePrepared = false
    private var isReleased = false
    /**
     * Guards the single SetActivePlaylist dispatch; releaseSource also sets it so no playlist is
     * dispatched after release.
     */
    private var isSourceInfoSent = false
    /**
     * Appended as one extra track group to each period prepared after they are set; an empty list
     * adds no group.
     */
    private var subtitleFormats: List<Format> = emptyList()

    private val eventListener: Player.Listener = object : Player.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // isSourcePrepared stays true after the first non-placeholder window, so onPrepared
            // fires at most once. After release, isReleased blocks any further firing.
            if (!isSourcePrepared && !isReleased) {
                val window = timeline.findWindowForSource(sourceId)

                if (window != null) {
                    // The source counts as prepared once its window is no longer a placeholder
                    isSourcePrepared = !window.isPlaceholder
                    if (isSourcePrepared) {
                        scope.launch { sourceStateListener.onPrepared() }
                    }
                }
            }
            // Each of the source's real windows tells the store what it knows of the stream.
            timeline.findWindowForSource(sourceId)?.takeUnless { isReleased || it.isPlaceholder }
                ?.let {
                    store.dispatch(SourceAction.SetStreamInfo(sourceId, StreamInfo(it.isLive)))
                    // The player plays one source at a time, so its window starts at playback time 0.
                    store.dispatch(SourceAction.SetPlaybackTimeline(sourceId, PlaybackTimeline(0.0)))
                }
        }
    }

    init {
        // Paired with removeListener in dispose.
        exoPlayer.addListener(eventListener)
    }

    override fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline) {
        // ignored
    }

    override fun dispose() {
        exoPlayer.removeListener(eventListener)
        scope.cancel()
    }

    override fun onPeriodContinueLoadingRequested() {
        scope.launch {
            bufferUpdateService.onPeriodContinueLoadRequested()
        }
    }

    override fun releaseSource(mediaSource: MediaSource) {
        // A period prepared just before release may still run its launched track update
        // afterwards; setting this flag keeps that update from dispatching SetActivePlaylist.
        isSourceInfoSent = true
        isReleased = true
        isSourcePrepared = false
        scope.launch {
            sourceStateListener.onReleased()
        }
    }

    override fun prepareSource(mediaSource: MediaSource) {
        scope.launch {
            sourceStateListener.onSourcePrepare()
        }
    }

    override fun onPeriodPrepared(
        periodUid: Any,
        mediaPeriod: MediaPeriod
    ) {
        // Only checked before launching, so an update already launched still reports tracks after
        // release.
        if (isReleased) {
            return
        }
        scope.launch {
            // Reads subtitleFormats when the coroutine runs, not when the callback arrived, so a
            // later setSubtitleFormats call can still apply.
            val trackGroupsWithSubtitles = mediaPeriod.trackGroups.mergeSubtitleTracks(subtitleFormats)
            // The timeline is also read when the coroutine runs, so it can differ from the one in
            // which the period was prepared.
            updatePeriodTracks(periodUid, trackGroupsWithSubtitles, exoPlayer.currentTimeline)
        }
    }

    override fun setSubtitleFormats(subtitleFormats: List<Format>) {
        this.subtitleFormats = subtitleFormats
    }

    private fun updatePeriodTracks(
        uid: Any,
        trackGroups: TrackGroupArray,
        timeline: Timeline
    ) {
        val window = timeline.requireWindowForSource(sourceId)
        // Returns without reporting tracks or playlist when no period of the window matches the
        // uid.
        val periodState = timeline.searchPeriodState(uid, window) ?: return
        mediaTrackTranslator.onTrackChanged(periodState, trackGroups, timeline)

        if (!isSourceInfoSent) {
            isSourceInfoSent = true
            store.dispatch(SourceAction.SetActivePlaylist(sourceId, periodState.playlistId))
        }
    }

    override fun selectTracks(
        periodUid: Any,
        exoTrackSelections: Array<out ExoTrackSelection>
    ) {
        scope.launch {
            // A Pair uid is compared with stored playlist ids and any other uid with source ids;
            // the first match wins, and with no match nothing is reported.
            val period = store.sourceState.periods.value.keys.firstOrNull {
                it.matchesSourceId(MediaSourceId.fromUid(periodUid))
            } ?: return@launch

            trackSelectionTranslator.onTracksSelected(exoTrackSelections, period)
        }
    }
}
