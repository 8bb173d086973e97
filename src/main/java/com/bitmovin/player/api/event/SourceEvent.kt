package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.Source

sealed class SourceEvent : Event() {
    class Error(override val code: SourceErrorCode, override val message: String, val data: Any? = null) : SourceEvent(), ErrorEvent

    class Warning(val code: SourceWarningCode, val message: String) : SourceEvent()

    class Info(val message: String) : SourceEvent()

    /** DRM init data of the source's media was read from its manifest. */
    class DrmDataParsed(val drmData: DrmData) : SourceEvent()

    /** The media at [url] is loaded: its duration is known. */
    class Load(val url: String) : SourceEvent()

    /**
     * A download of the source finished: [downloadTime] in seconds, [redirectedUrl] null unless a
     * redirect changed the URL.
     */
    class DownloadFinished(
        val downloadType: HttpRequestType,
        val url: String,
        val redirectedUrl: String?,
        val downloadTime: Double,
        val httpStatus: Int,
        val size: Long,
        val isSuccess: Boolean,
    ) : SourceEvent()

    class AudioTrackAdded(val track: AudioTrack) : SourceEvent()

    class AudioTrackRemoved(val track: AudioTrack) : SourceEvent()

    /** An audio track was added, at [currentTime] (seconds). */
    class AudioAdded(val audioInfo: AudioTrack, val currentTime: Double) : SourceEvent()

    class AudioRemoved(val audioInfo: AudioTrack, val currentTime: Double) : SourceEvent()

    class AudioTracksChanged(val oldAudioTracks: List<AudioTrack>, val newAudioTracks: List<AudioTrack>) : SourceEvent()

    class AudioTrackChanged(val oldAudioTrack: AudioTrack?, val newAudioTrack: AudioTrack?) : SourceEvent()

    class AudioQualityAdded(val audioQuality: AudioQuality) : SourceEvent()

    class AudioQualityRemoved(val audioQuality: AudioQuality) : SourceEvent()

    class AudioQualitiesChanged(val oldAudioQualities: List<AudioQuality>, val newAudioQualities: List<AudioQuality>) : SourceEvent()

    class AudioDownloadQualityChanged(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) : SourceEvent()

    class VideoDownloadQualityChanged(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) : SourceEvent()

    class SubtitleTrackAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()

    class SubtitleTrackRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()

    class SubtitleAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()

    class SubtitleRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()

    class SubtitleTracksChanged(val oldSubtitleTracks: List<SubtitleTrack>, val newSubtitleTracks: List<SubtitleTrack>) : SourceEvent()

    /** The selected subtitle track changed; a null [newSubtitleTrack] means subtitles are off. */
    class SubtitleTrackChanged(val oldSubtitleTrack: SubtitleTrack?, val newSubtitleTrack: SubtitleTrack?) : SourceEvent()

    /** [source] was unloaded from the player. */
    class Unloaded(val source: Source) : SourceEvent()

    /** Timed [metadata] of [type] ("ID3", "EMSG", "SCTE") was parsed from the source's media. */
    class MetadataParsed(val metadata: Metadata, val type: String) : SourceEvent()
}
