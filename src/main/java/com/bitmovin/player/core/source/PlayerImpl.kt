/*
 * Implements the Player API by routing each call: load and unload go to the playback controller
 * and are mirrored to the cast source target, while play, pause, seek, mute and unmute go to the
 * cast manager when a cast session is active and to the local playback service otherwise. Reads of
 * time, duration and playing state follow the same switch, and listener registration is delegated
 * to the event dispatcher. A flag set once by destroy turns every later command into a no-op,
 * while getters keep answering.
 */
package com.bitmovin.player.core.source

import android.view.SurfaceHolder
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.JavaEventEmitter
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.audioquality.NetworkState
import com.bitmovin.player.core.cast.AdsHandlerRegistry
import com.bitmovin.player.core.cast.CastManager
import com.bitmovin.player.core.cast.CastSourceTarget
import com.bitmovin.player.core.cast.DrmController
import com.bitmovin.player.core.cast.SubtitleController
import com.bitmovin.player.core.cast.ThumbnailController
import com.bitmovin.player.core.dispatch.EventDispatcher
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory.PlaybackController
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.state.PlayerStore
import com.google.android.gms.cast.framework.CastContext

/**
 * The player: loading goes to the playback controller, playback to the playback service, casting
 * to the cast manager, and the app's listeners to the event dispatcher. While casting, the time,
 * duration and playing state are the receiver's, and play, pause, seek, volume and mute go to it.
 * After [destroy] every call is ignored.
 */
internal class PlayerImpl(
    @Suppress("unused") private val store: PlayerStore,
    @Suppress("unused") private val castContext: CastContext,
    private val castManager: CastManager,
    private val eventEmitter: PlayerEventSink,
    configService: ConfigService,
    @Suppress("unused") private val timeService: TimeService,
    private val playbackController: PlaybackController,
    private val playbackService: PlaybackService,
    private val eventDispatcher: EventDispatcher,
    private val networkState: NetworkState,
    private val drmController: DrmController,
    private val adsHandlerRegistry: AdsHandlerRegistry,
    override val lowLatency: LowLatencyApi,
    override val vr: VrApi,
    private val castSourceTarget: CastSourceTarget,
    private val subtitleController: SubtitleController,
    private val thumbnailController: ThumbnailController,
) : Player, JavaEventEmitter by eventDispatcher {
    /**
     * Set only in destroy and never reset; each command checks it first.
     */
    private var isDestroyed = false

    init {
        // Applies the configured start-muted setting to local playback when the player is
        // constructed.
        if (configService.config.playbackConfig.isMuted) playbackService.mute()
    }

    override val source: Source?
        get() = playbackController.source

    /**
     * Checked on every read, so callers see the receiver's position while a cast session is active
     * and the local one otherwise.
     */
    override val currentTime: Double
        get() = if (isCasting) castManager.currentTime else playbackService.currentTime

    /**
     * A receiver that has not reported a duration yields 0.0 rather than null.
     */
    override val duration: Double
        get() = if (isCasting) castManager.playerState.duration ?: 0.0 else playbackService.duration

    /**
     * The getter always reads the local service; only the setter is routed to the receiver while
     * casting.
     */
    override var volume: Int
        get() = playbackService.volume
        set(value) {
            if (!isDestroyed) if (isCasting) castManager.setVolume(value) else playbackService.volume = value
        }

    override val isMuted: Boolean
        get() = if (isCasting) castManager.playerState.isMuted else playbackService.isMuted

    override val isPlaying: Boolean
        get() = if (isCasting) castManager.playerState.isPlaying else playbackService.isPlaying

    override val isPaused: Boolean
        get() = if (isCasting) castManager.playerState.isPaused else playbackService.isPaused

    /**
     * Speed is never routed to the receiver; it changes local playback only.
     */
    override var playbackSpeed: Float
        get() = playbackService.playbackSpeed
        set(value) {
            if (!isDestroyed) playbackService.playbackSpeed = value
        }

    override val isCasting: Boolean
        get() = castManager.isCastActive

    override fun load(source: Source) {
        if (isDestroyed) return
        // A Source not created as an InternalSource fails here with ClassCastException.
        val internalSource = source as InternalSource
        playbackController.load(internalSource)
        // Keeps the cast target's source in step with the one the controller loaded.
        castSourceTarget.setSource(internalSource)
    }

    override fun unload() {
        if (isDestroyed) return
        playbackController.unload()
        // Mirrors load by clearing the cast target; destroy relies on this method running before
        // its flag is set.
        castSourceTarget.setSource(null)
    }

    override fun play() {
        if (!isDestroyed) if (isCasting) castManager.play() else playbackService.play()
    }

    override fun pause() {
        if (!isDestroyed) if (isCasting) castManager.pause() else playbackService.pause()
    }

    override fun seek(time: Double) {
        if (!isDestroyed) if (isCasting) castManager.seek(time) else playbackService.seek(time)
    }

    /**
     * While casting, mute goes to the receiver, so the local service's muted flag is left
     * unchanged.
     */
    override fun mute() {
        if (!isDestroyed) if (isCasting) castManager.setMuted(true) else playbackService.mute()
    }

    override fun unmute() {
        if (!isDestroyed) if (isCasting) castManager.setMuted(false) else playbackService.unmute()
    }

    override fun castVideo() {
        if (!isDestroyed) castManager.castVideo()
    }

    /** Playback goes back to the local player at the receiver's position, playing if it played. */
    override fun castStop() {
        // Returns when not casting, since there is no receiver position to carry back.
        if (isDestroyed || !isCasting) return
        // Time and playing state must be read before castStop: once the session ends, isCasting is
        // false and these getters would return local values.
        val time = currentTime
        val wasPlaying = isPlaying
        castManager.castStop()
        // Example: the receiver is at 42.5 s and playing, so local playback seeks to 42.5 and then
        // resumes.
        playbackService.seek(time)
        if (wasPlaying) playbackService.play()
    }

    /** The video goes to [holder]'s surface, and its size to [videoSizeListener]. */
    fun setVideoSurfaceHolder(holder: SurfaceHolder?, videoSizeListener: ((Int, Int) -> Unit)?) {
        if (isDestroyed) return
        playbackService.setVideoSurfaceHolder(holder)
        playbackService.videoSizeListener = videoSizeListener
    }

    override fun destroy() {
        if (isDestroyed) return
        // Must run before isDestroyed is set, because unload returns early once the flag is true.
        unload()
        // Set before disposing, so any player call made while the collaborators dispose is
        // ignored.
        isDestroyed = true
        // Disposal order: cast target and manager, then the subtitle, thumbnail, DRM, ads and
        // network helpers, then the playback controller and service, and the event emitter last.
        castSourceTarget.dispose()
        castManager.dispose()
        subtitleController.dispose()
        thumbnailController.dispose()
        drmController.dispose()
        adsHandlerRegistry.dispose()
        networkState.dispose()
        playbackController.dispose()
        playbackService.dispose()
        (eventEmitter as? Disposable)?.dispose()
    }
}
