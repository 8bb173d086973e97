package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.casting.BitmovinCastManager
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.events.EventConsumer
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory2.toMillis
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.PlayerAction
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.SourceState
import com.bitmovin.player.core.subtitle2.NoSubtitleTrack
import com.bitmovin.player.event.PrivateCastEvent
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * Casts the player's sources: a started session gets the sources as its queue, starting with the
 * active one, and CastStarted is sent with the device's name; an ended session sends CastStopped.
 * While a session is connected, the playback calls go to the receiver, and the receiver's media
 * status becomes [playerState], sent to the listeners, and the loaded source's remote tracks in the store.
 */
internal class DefaultCastManager(
    private val castContext: CastContext,
    private val eventEmitter: PlayerEventSink,
    private val castMediaLoader: CastMediaLoader,
    private val store: PlayerStore,
    private val sourceProvider: SourceProvider,
    private val remoteControlConfig: RemoteControlConfig,
) : CastManager {
    private val sessionListener = object : BaseCastSessionListener() {
        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            eventEmitter.emit(PlayerEvent.CastStarted(castSession.castDevice?.friendlyName))
            store.dispatch(PlayerAction.SetConnectionState(ConnectionState.Connected))
            remoteMediaClient = castSession.remoteMediaClient?.also { it.registerCallback(statusCallback) }
            load(castSession)
        }

        override fun onSessionEnded(castSession: CastSession, error: Int) {
            remoteMediaClient?.unregisterCallback(statusCallback)
            remoteMediaClient = null
            playerState = PlayerState()
            updateRemoteTracks(emptyList(), emptyList())
            store.dispatch(PlayerAction.SetConnectionState(ConnectionState.Disconnected))
            eventEmitter.emit(PlayerEvent.CastStopped())
        }
    }

    private var remoteMediaClient: RemoteMediaClient? = null

    private val statusCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            val client = remoteMediaClient ?: return
            val audioTracks = client.getAudioTracks()
            val subtitleTracks = client.getSubtitleTracks()
            val activeIds = client.activeTracks().map { it.trackId }
            // No active text track is reported as NoSubtitleTrack, so that it replaces an earlier one.
            val subtitle = subtitleTracks.find { it.id in activeIds } ?: NoSubtitleTrack
            playerState = toPlayerState(playerState, client.mediaStatus, subtitle, audioTracks.find { it.id in activeIds }, null)
            updateRemoteTracks(audioTracks, subtitleTracks)
            stateListeners.forEach { it(PrivateCastEvent.PlayerState(playerState)) }
            stateConsumers.forEach { it.accept(PrivateCastEvent.PlayerState(playerState)) }
        }

        override fun onMediaError(mediaError: MediaError) {
            emitMediaError(eventEmitter, mediaError)
        }
    }

    private val stateListeners = CopyOnWriteArrayList<(PrivateCastEvent.PlayerState) -> Unit>()
    private val stateConsumers = CopyOnWriteArrayList<EventConsumer<PrivateCastEvent.PlayerState>>()

    override var playerState = PlayerState()
        private set

    /** The receiver's position in seconds. */
    override val currentTime: Double
        get() = (remoteMediaClient?.approximateStreamPosition ?: 0L) / 1000.0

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

    override fun play() {
        castContext.getRemoteMediaClient()?.play()
    }

    override fun pause() {
        castContext.getRemoteMediaClient()?.pause()
    }

    /** [time] in seconds. */
    override fun seek(time: Double) {
        castContext.getRemoteMediaClient()?.seek(MediaSeekOptions.Builder().setPosition(time.toMillis()).build())
    }

    /** [volume] from 0 to 100. */
    override fun setVolume(volume: Int) {
        castContext.getRemoteMediaClient()?.setStreamVolume(volume / 100.0)
    }

    override fun setMuted(muted: Boolean) {
        castContext.getRemoteMediaClient()?.setStreamMute(muted)
    }

    override fun addListener(eventClass: KClass<PrivateCastEvent.PlayerState>, listener: (PrivateCastEvent.PlayerState) -> Unit) {
        stateListeners += listener
    }

    override fun removeListener(listener: (PrivateCastEvent.PlayerState) -> Unit) {
        stateListeners -= listener
    }

    override fun addEventListener(eventClass: Class<PrivateCastEvent.PlayerState>, listener: EventConsumer<PrivateCastEvent.PlayerState>) {
        stateConsumers += listener
    }

    override fun removeEventListener(listener: EventConsumer<PrivateCastEvent.PlayerState>) {
        stateConsumers -= listener
    }

    override fun setAudio(id: String?) = setActiveTrack(id, MediaTrack.TYPE_AUDIO)

    override fun setSubtitle(id: String?) = setActiveTrack(id, MediaTrack.TYPE_TEXT)

    /**
     * Of the receiver's tracks of one [type], the one with [id] (its [trackId]) becomes the active one
     * (none for null), with the active tracks of other kinds kept. An id the receiver lacks is ignored.
     */
    private fun setActiveTrack(id: String?, type: Int) {
        val client = remoteMediaClient ?: return
        val track = client.mediaInfo?.mediaTracks.orEmpty().find { it.type == type && it.trackId == id }
        if (id != null && track == null) return
        val others = client.activeTracks().filter { it.type != type }.map { it.id }
        client.setActiveMediaTracks((others + listOfNotNull(track?.id)).toLongArray())
    }

    private fun RemoteMediaClient.activeTracks(): List<MediaTrack> {
        val activeIds = mediaStatus?.activeTrackIds ?: return emptyList()
        return mediaInfo?.mediaTracks.orEmpty().filter { it.id in activeIds }
    }

    override fun dispose() {
        castContext.sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
    }

    private fun updateRemoteTracks(audioTracks: List<AudioTrack>, subtitleTracks: List<SubtitleTrack>) {
        val sourceState = sourceProvider.selectedSource?.let { store.getStateOrNull(SourceState::class, it.id) } ?: return
        sourceState.remoteAudioTracks.update { audioTracks }
        sourceState.remoteSubtitleTracks.update { subtitleTracks }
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
