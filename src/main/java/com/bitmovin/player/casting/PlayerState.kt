package com.bitmovin.player.casting

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack

/**
 * The state of the receiver's player while casting, as its media status tells it. Times are in
 * seconds; [playbackState] is the receiver's player state (MediaStatus.PLAYER_STATE_*).
 */
data class PlayerState(
    val isInitialized: Boolean = false,
    val isPlaying: Boolean = false,
    val isPaused: Boolean = false,
    val isStalled: Boolean = false,
    val isUnknown: Boolean = false,
    val isMuted: Boolean = false,
    val isSeeking: Boolean = false,
    val isLive: Boolean = false,
    val playbackState: Int = 0,
    val duration: Double? = null,
    val maxTimeShift: Double = 0.0,
    val liveStartTime: Double = 0.0,
    val liveEdgeTime: Double = 0.0,
    val subtitle: SubtitleTrack? = null,
    val audio: AudioTrack? = null,
) {
    /** The receiver has media it can play: it is playing, paused or buffering it. */
    val isReady: Boolean
        get() = isPlaying || isPaused || isStalled
}
