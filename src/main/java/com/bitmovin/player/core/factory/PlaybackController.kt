/*
 * Keeps the engine, the store and the source's active flag in step with a single loaded source.
 * load first unloads any current source, then records the new one, marks it active, registers it
 * in the store and hands the engine one media source before preparing it. The engine listener
 * added in init turns the first STATE_READY after each load into a loaded flag, a Ready event and,
 * if autoplay is enabled, playback. dispose removes that listener.
 */
package com.bitmovin.player.core.factory

import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.PlaybackService
import com.bitmovin.player.core.source.SourceImpl
import com.bitmovin.player.core.state.PlaybackAction
import com.bitmovin.player.core.state.PlayerAction
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.SourceState

/**
 * Loads one source at a time onto the engine, with the media source [createMediaSource] builds
 * for it (adding the source's state to the store), and unloads it, [releaseMediaSource] letting go
 * of what was built. The player is Ready once the engine first is, and then plays on its own
 * where the playback config says so.
 */
internal class PlaybackController(
    private val store: PlayerStore,
    private val engine: PlayerEngine,
    private val eventEmitter: PlayerEventSink,
    private val configService: ConfigService,
    private val playbackService: PlaybackService,
    private val createMediaSource: (InternalSource) -> MediaSource,
    private val releaseMediaSource: (InternalSource) -> Unit = {},
) {
    var source: InternalSource? = null
        private set
    private var isReady = false

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            val source = source ?: return
            // load resets isReady, so Ready fires once per load, even if the engine later buffers
            // and becomes ready again.
            if (playbackState != Player.STATE_READY || isReady) return
            isReady = true
            store.dispatch(SourceAction.SetLoaded(source.id, true))
            eventEmitter.emit(PlayerEvent.Ready())
            if (configService.config.playbackConfig.isAutoplayEnabled) playbackService.play()
        }
    }

    init {
        engine.addListener(listener)
    }

    fun load(source: InternalSource) {
        unload()
        this.source = source
        isReady = false
        (source as? SourceImpl)?.isActive = true
        store.dispatch(PlaybackAction.AddSource(source.id))
        store.dispatch(PlayerAction.SetActiveSource(source.id))
        engine.setMediaSources(listOf(createMediaSource(source)), true)
        engine.prepare()
    }

    fun unload() {
        val source = source ?: return
        // The engine is stopped and emptied before the Unloaded event and the store updates, so
        // their listeners find no media set on it.
        engine.setPlayWhenReady(false)
        engine.stop()
        engine.setMediaSources(emptyList(), true)
        source.eventEmitter.emit(SourceEvent.Unloaded(source))
        (source as? SourceImpl)?.isActive = false
        this.source = null
        store.dispatch(PlayerAction.SetActiveSource(null))
        store.dispatch(PlaybackAction.RemoveSource(source.id))
        // Releasing the media source and removing the source's state come last, after the store no
        // longer lists the source as active.
        releaseMediaSource(source)
        store.removeState(SourceState::class, source.id)
    }

    fun dispose() {
        engine.removeListener(listener)
    }
}
