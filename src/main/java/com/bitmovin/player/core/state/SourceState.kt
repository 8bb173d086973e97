/*
 * Holds what is known about one source as observable values, all changed through reduce.
 * Per-period data such as video qualities, audio tracks with their qualities, period subtitles and
 * engine selections is kept in maps keyed by CombinedPeriodId. Any action that brings a period's
 * tracks also records that period and may fix the active playlist. Requested selections are kept
 * apart from what the engine reports, and remote-device tracks apart from local ones. Readers such
 * as TrackStateSelector pick each map's entry through activeSourceId.
 */
package com.bitmovin.player.core.state

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.audio.AudioTrackInfo
import com.bitmovin.player.core.factory.PlaybackTimeline
import com.bitmovin.player.core.factory.StreamInfo
import com.bitmovin.player.core.loader.CombinedPeriodId
import com.bitmovin.player.core.loader.LoadError
import com.bitmovin.player.core.loader.MediaSourceId

/**
 * The state of one source, held under the source's id.
 */
internal class SourceState(override val id: String?) : State<SourceAction> {
    val isLoaded: ObservableState<Boolean> = StateHolder(false)
    /**
     * Holds the error of the latest SourceErrorAction; starts null.
     */
    val loadError: ObservableState<LoadError?> = StateHolder(null)

    /** Where the source's window lies on the playback time, once known. */
    val playbackTimeline: ObservableState<PlaybackTimeline?> = StateHolder(null)

    /** What the source's window tells of its stream, new with each of its timelines. */
    val streamInfo: ObservableState<StreamInfo?> = StateHolder(null)

    /** The periods whose tracks are known. */
    val periods: ObservableState<Map<CombinedPeriodId, Unit>> = StateHolder(emptyMap())

    /** The playlist id of the period being played: the first period whose tracks became known. */
    val activeSourceId: ObservableState<MediaSourceId?> = StateHolder(null)
    /**
     * Keyed by period; a second SetVideoQualities for the same period replaces that period's list
     * rather than merging it.
     */
    val availableVideoQualities: ObservableState<Map<CombinedPeriodId, List<VideoQuality>>> = StateHolder(emptyMap())
    /**
     * For each period, each audio track mapped to its qualities.
     */
    val audioTrackQualities: ObservableState<Map<CombinedPeriodId, Map<AudioTrack, List<AudioQuality>>>> =
        StateHolder(emptyMap())
    /**
     * The source-wide subtitle list, replaced whole by each SetSubtitleTracks.
     */
    val subtitleTracks: ObservableState<List<SubtitleTrack>> = StateHolder(emptyList())
    val subtitleTracksByPeriod: ObservableState<Map<CombinedPeriodId, List<SubtitleTrack>>> = StateHolder(emptyMap())
    val removedSubtitleTracks: ObservableState<List<SubtitleTrack>> = StateHolder(emptyList())

    /** What the engine selected, per period. */
    val audioTrackInfos: ObservableState<Map<CombinedPeriodId, AudioTrackInfo>> = StateHolder(emptyMap())
    /**
     * The audio quality of the most recent AudioTrackChangedEvent, whichever period it came from.
     */
    val playbackAudioQuality: ObservableState<AudioQuality?> = StateHolder(null)
    /**
     * Download qualities as last reported, kept separate from both playback and requested
     * qualities.
     */
    val audioDownloadQuality: ObservableState<AudioQuality?> = StateHolder(null)
    val videoDownloadQuality: ObservableState<VideoQuality?> = StateHolder(null)

    /** What was asked for: the track selection follows these. */
    val audioTrack: ObservableState<AudioTrack?> = StateHolder(null)
    val audioQuality: ObservableState<AudioQuality?> = StateHolder(null)
    val videoQuality: ObservableState<VideoQuality?> = StateHolder(null)
    /**
     * Written by three actions (remote, on-source and forced selection); whichever came last wins.
     */
    val selectedSubtitle: ObservableState<SubtitleTrack?> = StateHolder(null)

    /** The tracks of the remote (cast) device while connected. */
    val remoteAudioTracks: ObservableState<List<AudioTrack>> = StateHolder(emptyList())
    val remoteActiveAudioTrack: ObservableState<AudioTrack?> = StateHolder(null)
    val remoteSubtitleTracks: ObservableState<List<SubtitleTrack>> = StateHolder(emptyList())

    /**
     * Each action touches only the fields named in its branch; all other state is left as it is.
     */
    override fun reduce(action: SourceAction) {
        when (action) {
            is SourceAction.SetLoaded -> isLoaded.update { action.isLoaded }
            is SourceAction.SetVideoQualities -> {
                // Recording the period first means activeSourceId is filled even when this is the
                // first action for the source.
                addPeriod(action.combinedPeriodId)
                availableVideoQualities.update { it + (action.combinedPeriodId to action.videoQualities) }
            }
            is SourceAction.SetAudioTrackQualities -> {
                addPeriod(action.combinedPeriodId)
                audioTrackQualities.update { it + (action.combinedPeriodId to action.audioTrackQualities) }
            }
            is SourceAction.SetSubtitleTracks -> subtitleTracks.update { action.tracks }
            is SourceAction.SetSubtitleTracksForPeriod -> {
                addPeriod(action.combinedPeriodId)
                subtitleTracksByPeriod.update { it + (action.combinedPeriodId to action.subtitleTracks) }
            }
            is SourceAction.AudioTrackChangedEvent -> {
                // The info's third argument is the negation of isAuto, so a manual selection
                // stores true.
                val info = AudioTrackInfo(action.audioTrack, action.audioQuality, !action.isAuto)
                audioTrackInfos.update { it + (action.combinedPeriodId to info) }
                playbackAudioQuality.update { action.audioQuality }
            }
            is SourceAction.AudioDownloadQualityEvent -> audioDownloadQuality.update { action.audioQuality }
            is SourceAction.VideoDownloadQualityEvent -> videoDownloadQuality.update { action.videoQuality }
            is SourceAction.SelectAudioTrack -> audioTrack.update { action.audioTrack }
            is SourceAction.SelectPlayerAudioTrack -> audioTrack.update { action.audioTrack }
            is SourceAction.SelectAudioQuality -> audioQuality.update { action.audioQuality }
            is SourceAction.SelectVideoQuality -> videoQuality.update { action.videoQuality }
            is SourceAction.SelectSubtitleTrack -> selectedSubtitle.update { action.subtitleTrack }
            is SourceAction.SelectSubtitleTrackOnSource -> selectedSubtitle.update { action.track }
            is SourceAction.SelectForcedSubtitle -> selectedSubtitle.update { action.track }
            is SourceAction.SourceErrorAction -> loadError.update { action.loadError }
            is SourceAction.SetActivePlaylist -> activeSourceId.update { action.playlistId }
            is SourceAction.SetStreamInfo -> streamInfo.update { action.streamInfo }
            is SourceAction.SetPlaybackTimeline -> playbackTimeline.update { action.playbackTimeline }
        }
    }

    /**
     * Marks a period as having known tracks and, only if no playlist is active yet, makes that
     * period's playlist active. Example: periods from playlist p1 and then p2 arrive, and
     * activeSourceId stays p1 until a SetActivePlaylist replaces it.
     */
    private fun addPeriod(periodId: CombinedPeriodId) {
        // The map serves as a set, so adding a period again changes nothing.
        periods.update { it + (periodId to Unit) }
        activeSourceId.update { it ?: periodId.playlistId }
    }
}
