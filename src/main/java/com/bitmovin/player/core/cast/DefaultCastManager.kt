package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.casting.BitmovinCastManager
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.factory2.toMillis
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.PlayerStore
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

/**
 * Casts the player's sources: a started session gets the sources as its queue, starting with the
 * active one, and CastStarted is sent with the device's name; an ended session sends CastStopped.
 * While a session is connected, the playback calls go to the receiver.
 */
internal class DefaultCastManager(
    private val castContext: CastContext,
    private val eventEmitter: EventEmitter2,
    private val castMediaLoader: CastMediaLoader,
    private val store: PlayerStore,
    private val sourceProvider: SourceProvider,
    private val remoteControlConfig: RemoteControlConfig,
) : CastManager {
    private val sessionListener = object : BaseCastSessionListener() {
        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            eventEmitter.emit(PlayerEvent.CastStarted(castSession.castDevice?.friendlyName))
            load(castSession)
        }

        override fun onSessionEnded(castSession: CastSession, error: Int) {
            eventEmitter.emit(PlayerEvent.CastStopped())
        }
    }

    init {
        castContext.sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
    }

    override val isCastActive: Boolean
        get() = castContext.getConnectedSession() != null

    /**
     * With a connected session the sources are loaded on it; otherwise the route chooser is shown,
     * and the session that the chosen route starts loads them.
     */
    override fun castVideo() {
        val session = castContext.getConnectedSession()
        if (session != null) {
            load(session)
        } else {
            BitmovinCastManager.getInstance().showDialog()
        }
    }

    override fun castStop() {
        castContext.sessionManager.endCurrentSession(true)
    }

    fun play() {
        castContext.getRemoteMediaSession()?.play()
    }

    fun pause() {
        castContext.getRemoteMediaSession()?.pause()
    }

    /** [time] in seconds. */
    fun seek(time: Double) {
        castContext.getRemoteMediaSession()?.seek(MediaSeekOptions.Builder().setPosition(time.toMillis()).build())
    }

    /** [volume] from 0 to 100. */
    fun setVolume(volume: Int) {
        castContext.getRemoteMediaSession()?.setStreamVolume(volume / 100.0)
    }

    override fun dispose() {
        castContext.sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
    }

    private fun load(session: CastSession) {
        val sources = store.playbackState.sourceIds.value.map(sourceProvider::getSource)
        // With no source loaded there is nothing to cast yet.
        if (sources.isEmpty()) return
        castMediaLoader.loadMediaQueue(
            castSession = session,
            sources = sources,
            remoteControlConfig = remoteControlConfig,
            autoplay = true,
            playbackSpeed = 1.0,
            startIndex = sources.indexOf(sourceProvider.activeSource).coerceAtLeast(0),
            startTime = null,
            isMediaQueueLoaded = false,
        )
    }
}
