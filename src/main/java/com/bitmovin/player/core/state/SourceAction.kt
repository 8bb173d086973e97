package com.bitmovin.player.core.state

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.factory.PlaybackTimeline
import com.bitmovin.player.core.factory.StreamInfo
import com.bitmovin.player.core.loader.CombinedPeriodId
import com.bitmovin.player.core.loader.LoadError
import com.bitmovin.player.core.loader.MediaSourceId

/**
 * Actions on the state of the source with [sourceId].
 */
internal sealed class SourceAction : StoreAction() {
    abstract val sourceId: String

    data class SetLoaded(override val sourceId: String, val isLoaded: Boolean) : SourceAction()

    /** The video qualities of a period, as the engine's track groups give them. */
    data class SetVideoQualities(
        override val sourceId: String,
        val combinedPeriodId: CombinedPeriodId,
        val videoQualities: List<VideoQuality>,
    ) : SourceAction()

    /** The audio tracks of a period, each with its qualities. */
    data class SetAudioTrackQualities(
        override val sourceId: String,
        val combinedPeriodId: CombinedPeriodId,
        val audioTrackQualities: Map<AudioTrack, List<AudioQuality>>,
    ) : SourceAction()

    /** The subtitle tracks of the whole source (its side-loaded ones among them). */
    data class SetSubtitleTracks(override val sourceId: String, val tracks: List<SubtitleTrack>) : SourceAction()

    /** The subtitle tracks found in one period only. */
    data class SetSubtitleTracksForPeriod(
        override val sourceId: String,
        val combinedPeriodId: CombinedPeriodId,
        val subtitleTracks: List<SubtitleTrack>,
    ) : SourceAction()

    /** The engine selected [audioTrack] with [audioQuality] in the period [combinedPeriodId]. */
    data class AudioTrackChangedEvent(
        override val sourceId: String,
        val combinedPeriodId: CombinedPeriodId,
        val audioTrack: AudioTrack?,
        val audioQuality: AudioQuality?,
        val isAuto: Boolean,
    ) : SourceAction()

    data class AudioDownloadQualityEvent(override val sourceId: String, val audioQuality: AudioQuality?) : SourceAction()

    data class VideoDownloadQualityEvent(override val sourceId: String, val videoQuality: VideoQuality?) : SourceAction()

    /** The audio track to play, as the remote device reports or is asked for. */
    data class SelectAudioTrack(override val sourceId: String, val audioTrack: AudioTrack?) : SourceAction()

    /** The audio track to play, asked for through the API on the local player. */
    data class SelectPlayerAudioTrack(override val sourceId: String, val audioTrack: AudioTrack) : SourceAction()

    data class SelectAudioQuality(override val sourceId: String, val audioQuality: AudioQuality) : SourceAction()

    data class SelectVideoQuality(override val sourceId: String, val videoQuality: VideoQuality) : SourceAction()

    /** The subtitle track to show on the remote device; null turns subtitles off. */
    data class SelectSubtitleTrack(override val sourceId: String, val subtitleTrack: SubtitleTrack?) : SourceAction()

    /** The subtitle track to show on the local player; null turns subtitles off. */
    data class SelectSubtitleTrackOnSource(override val sourceId: String, val track: SubtitleTrack?) : SourceAction()

    /** A forced subtitle track picked for the audio language. */
    data class SelectForcedSubtitle(override val sourceId: String, val track: SubtitleTrack) : SourceAction()

    data class SourceErrorAction(override val sourceId: String, val loadError: LoadError) : SourceAction()

    /** The playlist of the first period whose tracks are known: the one being played. */
    data class SetActivePlaylist(override val sourceId: String, val playlistId: MediaSourceId.Playlist) : SourceAction()

    /** What the source's window in a new timeline tells of its stream. */
    data class SetStreamInfo(override val sourceId: String, val streamInfo: StreamInfo) : SourceAction()

    /** Where the source's window in a new timeline lies on the playback time. */
    data class SetPlaybackTimeline(override val sourceId: String, val playbackTimeline: PlaybackTimeline) : SourceAction()
}
