/*
 * Translates receiver status into player-side values: media errors become warning events, and
 * toPlayerState derives a new player state from the latest media status, falling back to the
 * previous state where the inputs give nothing. Track lists are read from the client's media info.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.events.PlayerEventSink
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal fun emitMediaError(eventEmitter: PlayerEventSink, mediaError: MediaError) {
    eventEmitter.emit(
        PlayerEvent.Warning(
            PlayerWarningCode.RemotePlaybackFailed,
            """
        A media error occurred on the connected cast-compatible device:
        Reason: ${mediaError.reason}
        Type: ${mediaError.type}
        Detailed error code: ${mediaError.detailedErrorCode}

        See https://developers.google.com/android/reference/com/google/android/gms/cast/MediaError for details.
        """.trimIndent(),
        ),
    )
}

internal fun toPlayerState(
    oldPlayerState: PlayerState,
    mediaStatus: MediaStatus?,
    subtitleTrack: SubtitleTrack?,
    audioTrack: AudioTrack?,
    streamDuration: Double?,
): PlayerState {
    // A null status marks the state uninitialized, and muting then keeps its previous value.
    val isInitialized = mediaStatus != null
    val isPlaying = mediaStatus.isPlaying()
    val isPaused = mediaStatus.isPaused()
    val isStalled = mediaStatus.isBuffering()
    val isSeeking = mediaStatus.isSeeking()
    val hasUnknownDuration = mediaStatus.hasUnknownDuration()
    val isMuted = mediaStatus?.isMute ?: oldPlayerState.isMuted
    val mediaInfo = mediaStatus?.mediaInfo
    val isLive = mediaInfo.isLive()
    // Keep the previously known duration while the receiver cannot report one
    val duration = if (hasUnknownDuration) {
        // With an old duration of 120.0 this stays 120.0; with no old duration it becomes 0.0.
        oldPlayerState.duration ?: 0.0
    } else {
        // Once the duration is known, a caller-supplied streamDuration wins over the duration in
        // the status.
        streamDuration ?: mediaStatus.getMediaDuration()
    }

    // The first ten arguments are positional, so their order must match the copy parameters named
    // in the inline comments; swapping two Booleans would compile and silently mislabel the state.
    // Subtitle and audio keep their old values when no track is passed.
    return oldPlayerState.copy(
        /* isInitialized = */
        isInitialized,
        /* isPlaying = */
        isPlaying,
        /* isPaused = */
        isPaused,
        /* isStalled = */
        isStalled,
        /* isUnknown = */
        hasUnknownDuration,
        /* isMuted = */
        isMuted,
        /* isSeeking = */
        isSeeking,
        /* isLive = */
        isLive,
        /* playbackState = */
        mediaStatus.getPlaybackState(),
        /* duration = */
        duration,
        /* maxTimeShift = */
        if (isLive) Double.POSITIVE_INFINITY else mediaInfo.getStreamDuration(),
        liveStartTime = if (isLive) mediaStatus.liveStartTime else 0.0,
        liveEdgeTime = if (mediaInfo.isLive()) mediaStatus.liveEdgeTime else 0.0,
        subtitle = subtitleTrack ?: oldPlayerState.subtitle,
        audio = audioTrack ?: oldPlayerState.audio,
    )
}

/**
 * Both track lists are converted from the client's current media info.
 */
internal fun RemoteMediaClient.getSubtitleTracks(): List<SubtitleTrack> = mediaInfo.toSubtitleTracks()

internal fun RemoteMediaClient.getAudioTracks(): List<AudioTrack> = mediaInfo.toAudioTracks()
