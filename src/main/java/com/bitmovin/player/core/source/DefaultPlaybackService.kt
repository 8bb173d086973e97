/*
 * Drives playback on the engine and reports it as player events. Each PlaybackService call works
 * on the engine and emits its event. Engine callbacks arrive through one Player.Listener,
 * registered at construction. Volume and mute live in the store's volume state, and every change
 * is written there first and then applied to the engine. While the engine plays, a main-looper
 * runnable polls the position to emit TimeChanged; dispose stops it before releasing the engine.
 */
package com.bitmovin.player.core.source

import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import com.bitmovin.android.exoplayer2.PlaybackParameters
import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.video.VideoSize
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.state.PlaybackAction
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.VolumeState

/**
 * Playback of the loaded source on the engine: play, pause, seek, speed, volume and mute (kept
 * in the store's volume state), with the player's Play, Playing, Paused, Seek, TimeChanged and
 * PlaybackFinished events. Times are in seconds.
 */
internal class DefaultPlaybackService(
    private val store: PlayerStore,
    private val engine: PlayerEngine,
    private val eventEmitter: PlayerEventSink,
) : PlaybackService {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The last time emitted as TimeChanged; a tick emits only when the current time differs from
     * it.
     */
    private var lastTime = -1.0

    /** Emits TimeChanged while the playhead moves, every [TIME_CHANGED_INTERVAL_MS]. */
    private val timeChanged = object : Runnable {
        override fun run() {
            val time = currentTime
            if (time != lastTime) {
                lastTime = time
                eventEmitter.emit(PlayerEvent.TimeChanged(time))
            }
            // Reposts itself, so the loop runs until a callback removes it.
            handler.postDelayed(this, TIME_CHANGED_INTERVAL_MS)
        }
    }

    /** Told the video's width and height, in pixels, when they change. */
    override var videoSizeListener: ((Int, Int) -> Unit)? = null

    private val listener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            videoSizeListener?.invoke(videoSize.width, videoSize.height)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Removing first keeps a single polling loop, however often playing starts.
            handler.removeCallbacks(timeChanged)
            if (isPlaying) {
                eventEmitter.emit(PlayerEvent.Playing(currentTime))
                handler.post(timeChanged)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                eventEmitter.emit(PlayerEvent.TimeChanged(currentTime))
                // Clearing playWhenReady after the end lets a later play() pass its guard, see
                // STATE_ENDED and restart from 0.
                engine.setPlayWhenReady(false)
                eventEmitter.emit(PlayerEvent.PlaybackFinished())
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            store.dispatch(PlaybackAction.TimelineChanged(timeline))
        }
    }

    init {
        engine.addListener(listener)
        // Brings the engine to the stored volume and mute at construction.
        applyVolume(store.playbackState.volumeState.value)
    }

    override val currentTime: Double
        get() = engine.currentPosition / 1000.0

    /** -1 while the duration is unknown. */
    override val duration: Double
        get() = engine.duration.let { if (it < 0) -1.0 else it / 1000.0 }

    override val isPlaying: Boolean
        get() = engine.playWhenReady

    override val isPaused: Boolean
        get() = !engine.playWhenReady

    override var playbackSpeed: Float
        get() = engine.playbackParameters.speed
        set(value) {
            // Zero or negative speeds are ignored, keeping the previous speed.
            if (value > 0) engine.setPlaybackParameters(PlaybackParameters(value))
        }

    override var volume: Int
        get() = store.playbackState.volumeState.value.volume
        set(value) = updateVolume { it.copy(volume = value.coerceIn(0, 100)) }

    override val isMuted: Boolean
        get() = store.playbackState.volumeState.value.isMuted

    override fun mute() = updateVolume { it.copy(isMuted = true) }

    override fun unmute() = updateVolume { it.copy(isMuted = false) }

    override fun play() {
        // Already playing: no Play event and no engine call.
        if (engine.playWhenReady) return
        if (engine.playbackState == Player.STATE_ENDED) engine.seekTo(0)
        eventEmitter.emit(PlayerEvent.Play(currentTime))
        engine.setPlayWhenReady(true)
    }

    override fun pause() {
        if (!engine.playWhenReady) return
        engine.setPlayWhenReady(false)
        eventEmitter.emit(PlayerEvent.Paused(currentTime))
    }

    override fun seek(time: Double) {
        // With a known duration of 60, a request for 75 goes to 60; with unknown duration only
        // negatives are raised to 0.
        val to = if (duration > 0) time.coerceIn(0.0, duration) else maxOf(time, 0.0)
        eventEmitter.emit(PlayerEvent.Seek(currentTime, to))
        // toLong truncates, so 12.3456 s seeks to 12345 ms.
        engine.seekTo((to * 1000).toLong())
    }

    /** Renders the video onto [holder]'s surface; null renders it nowhere. */
    override fun setVideoSurfaceHolder(holder: SurfaceHolder?) = engine.setVideoSurfaceHolder(holder)

    /** Releases the engine with the player. */
    override fun dispose() {
        // Stops the polling before release, so no tick reads the released engine.
        handler.removeCallbacks(timeChanged)
        engine.removeListener(listener)
        engine.release()
    }

    private fun updateVolume(change: (VolumeState) -> VolumeState) {
        store.playbackState.volumeState.update(change)
        applyVolume(store.playbackState.volumeState.value)
    }

    private fun applyVolume(state: VolumeState) {
        // Muting keeps the stored volume, so unmute restores it; volume 40 unmuted gives 0.4.
        engine.setVolume(if (state.isMuted) 0f else state.volume / 100f)
    }

    private companion object {
        const val TIME_CHANGED_INTERVAL_MS = 200L
    }
}
