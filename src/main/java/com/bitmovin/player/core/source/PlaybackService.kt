package com.bitmovin.player.core.source

import android.view.SurfaceHolder

/** Playback of the content: times in seconds, volume 0 to 100. */
internal interface PlaybackService {
    /** Told the video's width and height, in pixels, when they change. */
    var videoSizeListener: ((Int, Int) -> Unit)?
    val currentTime: Double
    val duration: Double
    val isPlaying: Boolean
    val isPaused: Boolean
    var playbackSpeed: Float
    var volume: Int
    val isMuted: Boolean

    fun mute()

    fun unmute()

    fun play()

    fun pause()

    /** Seeks the content to [time] seconds. */
    fun seek(time: Double)

    fun setVideoSurfaceHolder(holder: SurfaceHolder?)

    fun dispose()
}
