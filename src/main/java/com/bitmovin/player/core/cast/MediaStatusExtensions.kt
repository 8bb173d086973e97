package com.bitmovin.player.core.cast

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack

// What the receiver's media status tells of its playback; times in seconds. A null status or
// media tells nothing: not playing, unknown duration.

internal fun MediaStatus?.isPlaying(): Boolean = this?.playerState == MediaStatus.PLAYER_STATE_PLAYING

internal fun MediaStatus?.isPaused(): Boolean = this?.playerState == MediaStatus.PLAYER_STATE_PAUSED

internal fun MediaStatus?.isBuffering(): Boolean = this?.playerState == MediaStatus.PLAYER_STATE_BUFFERING

/** The receiver reports a seek as done with the status that follows it: it has no seeking state. */
internal fun MediaStatus?.isSeeking(): Boolean = false

internal fun MediaStatus?.hasUnknownDuration(): Boolean =
    this?.mediaInfo == null || mediaInfo.isLive() || mediaInfo.streamDuration < 0

internal fun MediaStatus?.getMediaDuration(): Double = this?.mediaInfo.getStreamDuration()

internal fun MediaStatus?.getPlaybackState(): Int = this?.playerState ?: MediaStatus.PLAYER_STATE_IDLE

/** The receiver's live streams are seekable from their start. */
internal val MediaStatus?.liveStartTime: Double
    get() = 0.0

/** The receiver plays live streams at their edge: its position. */
internal val MediaStatus?.liveEdgeTime: Double
    get() = (this?.streamPosition ?: 0L) / 1000.0

internal fun MediaInfo?.isLive(): Boolean = this?.streamType == MediaInfo.STREAM_TYPE_LIVE

/** 0 where the duration is unknown. */
internal fun MediaInfo?.getStreamDuration(): Double =
    this?.streamDuration?.takeIf { it >= 0 }?.let { it / 1000.0 } ?: 0.0

/** The id the sender gave the track in its custom data (see toMediaTrack), else the cast track id. */
internal val MediaTrack.trackId: String
    get() = customData?.optString("id", null) ?: id.toString()

/** The media's text tracks, by [trackId]. */
internal fun MediaInfo?.toSubtitleTracks(): List<SubtitleTrack> =
    this?.mediaTracks.orEmpty().filter { it.type == MediaTrack.TYPE_TEXT }.map {
        SubtitleTrack(it.contentId, it.contentType, it.name, it.trackId, false, it.language)
    }

/** The media's audio tracks, by [trackId]. */
internal fun MediaInfo?.toAudioTracks(): List<AudioTrack> =
    this?.mediaTracks.orEmpty().filter { it.type == MediaTrack.TYPE_AUDIO }.map {
        AudioTrack(it.contentId, it.name, it.trackId, false, it.language)
    }
