package com.bitmovin.player.core.adplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.DefaultRenderersFactory
import com.bitmovin.android.exoplayer2.ExoPlayer
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.PlaybackException
import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.bitmovin.android.exoplayer2.source.DefaultMediaSourceFactory
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.events.EventEmitterBase
import com.bitmovin.player.core.events.PrivateEvent

/**
 * The player of progressive ads, with its own ExoPlayer and its own events: SourceEvent.Load once
 * the ad's media is prepared and its duration known, PlaybackFinished at its end, Error when it
 * fails. Times are in seconds.
 */
internal class AdPlayer(
    context: Context,
    mainHandler: Handler = Handler(Looper.getMainLooper()),
) : EventEmitterBase<Event, PrivateEvent>(mainHandler) {
    private val exoPlayer = ExoPlayer.Builder(
        context,
        DefaultRenderersFactory(context).forceDisableMediaCodecAsynchronousQueueing(),
        // Constant bitrate seeking gives streams without an index, such as ADTS, a duration.
        DefaultMediaSourceFactory(context, DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)),
    ).setLooper(mainHandler.looper).build()
    private var loadingUrl: String? = null

    val duration: Double
        get() = exoPlayer.duration.takeUnless { it == C.TIME_UNSET }?.let { it / 1000.0 } ?: 0.0

    val currentTime: Double
        get() = exoPlayer.currentPosition / 1000.0

    init {
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> loadingUrl?.let {
                        loadingUrl = null
                        emit(SourceEvent.Load(it))
                    }
                    Player.STATE_ENDED -> emit(PlayerEvent.PlaybackFinished())
                    else -> Unit
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                emit(PlayerEvent.Error(PlayerErrorCode.General, "Ad playback failed: ${error.message}", error))
            }
        })
    }

    override fun <E : Event> emit(event: E) = emitEvent(event)

    /** Prepares the ad at [url], paused. */
    fun loadAd(url: String) {
        loadingUrl = url
        exoPlayer.playWhenReady = false
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
    }

    fun play() = exoPlayer.play()

    /** Shows the ads' video on [view]. */
    fun setVideoSurfaceView(view: SurfaceView) = exoPlayer.setVideoSurfaceView(view)

    fun pause() = exoPlayer.pause()

    fun stop() {
        loadingUrl = null
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
    }

    /** Clears the ad played last, so the player is ready for the next one. */
    fun reset() = stop()
}
