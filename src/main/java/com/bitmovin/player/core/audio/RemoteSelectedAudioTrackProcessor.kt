/*
 * Keeps the audio track in sync in both directions between the local store and a cast receiver.
 * Player-state events from the receiver update selectedAudioTrack and dispatch SelectAudioTrack
 * for the current source. A coroutine sends changes in the active source's audio track to the
 * receiver through setAudio. Both paths share selectedAudioTrack, so a track that came from the
 * receiver is not sent back to it.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.cast.CastManager
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.SourceState
import com.bitmovin.player.event.PrivateCastEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class RemoteSelectedAudioTrackProcessor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStore,
    private val castMessagingService: CastManager,
) : Disposable {

    private val scope = scopeProvider.createMainScope()
    /**
     * This is the last track reported by the remote device. It is null until the first event
     * arrives.
     */
    private var selectedAudioTrack: AudioTrack? = null

    private var playbackJob: Job? = null

    private val playerStateListener: (PrivateCastEvent.PlayerState) -> Unit = { event ->
        val audioTrack = event.playerState.audio

        if (audioTrack != selectedAudioTrack) {
            selectedAudioTrack = audioTrack
            store.dispatch(SourceAction.SelectAudioTrack(store.playbackState.sourceId.value, audioTrack))
        }
    }

    init {
        castMessagingService.addListener(
            PrivateCastEvent.PlayerState::class,
            playerStateListener,
        )

        scope.launch { continuouslySelectActiveAudioTrackOnRemoteDevice() }
    }

    override fun dispose() {
        castMessagingService.removeListener(playerStateListener)
        scope.cancel()
    }

    /**
     * Forwards the active audio track of the currently playing source to the remote device,
     * unless it is the track last reported by the remote device.
     */
    private suspend fun continuouslySelectActiveAudioTrackOnRemoteDevice() {
        store.playbackState.sourceId.flow.collect { sourceId ->
            playbackJob?.cancel()

            playbackJob = scope.launch {
                val state = store.get(SourceState::class, sourceId)

                state.audioTrack.flow.collect {
                    if (it != selectedAudioTrack) {
                        // A null track is sent as a null id.
                        castMessagingService.setAudio(it?.id)
                    }
                }
            }
        }
    }
}
