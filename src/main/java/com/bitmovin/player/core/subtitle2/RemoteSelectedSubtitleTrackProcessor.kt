package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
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

/**
 * Synchronizes the selected subtitle track between the local player and a connected cast receiver.
 *
 * This processor observes changes to the subtitle track selection using both party listeners to achieve synchronization:
 * 1) A listener on the private cast event [PrivateCastEvent.PlayerState] message broadcasted by the receiver
 * 2) A coroutine-based store observer for changes to the local subtitle track selection
 */
internal class RemoteSelectedSubtitleTrackProcessor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStore,
    private val castMessagingService: CastManager,
) : Disposable {
    private val scope = scopeProvider.createMainScope()
    /**
     * Last track reported by the receiver; a local selection equal to it is not sent back.
     */
    private var selectedSubtitleTrack: SubtitleTrack? = null
    private var job: Job? = null

    /**
     * The receiver's no-subtitle marker becomes null, so it compares equal to an empty local
     * selection; unchanged states are not dispatched again.
     */
    private val castStateListener: (PrivateCastEvent.PlayerState) -> Unit = { eventData ->
        val remoteSubtitle = eventData.playerState.subtitle.takeUnless { it == NoSubtitleTrack }
        if (remoteSubtitle != selectedSubtitleTrack) {
            selectedSubtitleTrack = remoteSubtitle
            store.dispatch(SourceAction.SelectSubtitleTrack(store.playbackState.sourceId.value, remoteSubtitle))
        }
    }

    init {
        castMessagingService.addListener(PrivateCastEvent.PlayerState::class, castStateListener)
        scope.launch {
            continuouslySelectActiveSubtitleOnRemoteDevice()
        }
    }

    override fun dispose() {
        castMessagingService.removeListener(castStateListener)
        scope.cancel()
    }

    /**
     * Watches for changes of the selected subtitle track and propagates these changes to the cast receiver.
     */
    private suspend fun continuouslySelectActiveSubtitleOnRemoteDevice() {
        // Each source change cancels the previous collector, so only the current source's
        // selection reaches the receiver.
        store.playbackState.sourceId.asFlow().collect { sourceId ->
            job?.cancel()
            job = scope.launch {
                val sourceState = store.get(SourceState::class, sourceId)
                sourceState.selectedSubtitle.asFlow().collect { selectedTrack ->
                    if (selectedTrack != selectedSubtitleTrack) {
                        // A null id is sent when no subtitle is selected.
                        castMessagingService.setSubtitle(selectedTrack?.id)
                    }
                }
            }
        }
    }
}
