package com.bitmovin.player.api

import android.content.Context
import com.bitmovin.player.api.event.JavaEventEmitter
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.exoplayer.ConfigurableLoadControl
import com.bitmovin.player.core.exoplayer.ExoPlayerConfig
import com.bitmovin.player.core.exoplayer.PlayerEngineFactory
import com.bitmovin.player.core.exoplayer2.ReadingPeriodIndexTracker
import com.bitmovin.player.core.source.PlayerComponent

/**
 * A player: it loads one [Source] at a time and plays it. Its events, and those of its loaded
 * source, are heard through [on].
 */
interface Player : JavaEventEmitter {
    companion object {
        /** A new player for [playerConfig], over its own ExoPlayer engine. */
        @JvmStatic
        fun create(context: Context, playerConfig: PlayerConfig): Player =
            PlayerComponent(context, playerConfig) { store, bandwidthEstimator, trackSelector ->
                // ExoPlayer 2.19.1 tells no renderer's reading period: each renderer reads the queue's reading period.
                lateinit var periods: ReadingPeriodIndexTracker
                periods = ReadingPeriodIndexTracker { periods.mediaPeriodQueueTracker.readingMediaPeriod }
                PlayerEngineFactory.create(
                    context, store, ScopeProvider.create(),
                    trackSelector, ConfigurableLoadControl(),
                    periods, bandwidthEstimator, ExoPlayerConfig(false, emptyList(), false),
                )
            }.player
    }

    /** The loaded source, if any. */
    val source: Source?

    /** The playhead, in seconds. */
    val currentTime: Double

    /** The loaded source's duration in seconds, -1 while unknown. */
    val duration: Double

    /** 0 to 100. */
    var volume: Int

    val isMuted: Boolean

    val isPlaying: Boolean

    val isPaused: Boolean

    var playbackSpeed: Float

    val isCasting: Boolean

    val lowLatency: LowLatencyApi

    val vr: VrApi

    fun load(source: Source)

    fun unload()

    fun play()

    fun pause()

    /** Moves the playhead to [time] seconds. */
    fun seek(time: Double)

    fun mute()

    fun unmute()

    /** Starts casting the loaded source. */
    fun castVideo()

    fun castStop()

    /** Releases the player; it can't be used after. */
    fun destroy()
}
