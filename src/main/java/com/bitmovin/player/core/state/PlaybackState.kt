package com.bitmovin.player.core.state

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.player.api.media.video.quality.VideoQuality

/**
 * The playback state, held under the null id: the ids of the sources in playback order.
 */
internal class PlaybackState : State<PlaybackAction> {
    override val id: String? = null
    val sourceIds: ObservableState<List<String>> = StateHolder(emptyList())
    /** The id of the source being played: the last one added; empty before any. */
    val sourceId: ObservableState<String> = StateHolder("")
    /** Whether the content plays; false while it is paused, also for an ad. */
    val isPlaying: ObservableState<Boolean> = StateHolder(false)
    /** Whether the ad player is shown in front of the content. */
    val isAdPlayerVisible: ObservableState<Boolean> = StateHolder(false)
    val volumeState: ObservableState<VolumeState> = StateHolder(VolumeState(volume = 100, isMuted = false))

    /** The quality of the video being played. */
    val videoQuality: ObservableState<VideoQuality?> = StateHolder(null)

    /** The playback position, in seconds. */
    val time: ObservableState<Double> = StateHolder(0.0)

    /** The engine's timeline; null until the engine reports one. */
    val timeline: ObservableState<Timeline?> = StateHolder(null)

    override fun reduce(action: PlaybackAction) {
        when (action) {
            is PlaybackAction.AddSource -> {
                sourceIds.update { it + action.sourceId }
                sourceId.update { action.sourceId }
            }
            is PlaybackAction.RemoveSource -> sourceIds.update { it - action.sourceId }
            is PlaybackAction.VideoFormatChanged -> videoQuality.update { action.videoFormat }
            is PlaybackAction.SetTime -> time.update { action.time }
            is PlaybackAction.TimelineChanged -> timeline.update { action.timeline }
        }
    }
}
