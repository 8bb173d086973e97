/*
 * Follows the audio track of the active source's period and emits AudioTrackChanged, with the old
 * and new track, each time it changes until disposed.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.loader.matchesSourceId
import com.bitmovin.player.core.state.SourceStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Emits AudioTrackChanged when the audio track the engine plays in the active period changes.
 */
internal class SelectedAudioProcessor(
    scopeProvider: ScopeProvider,
    private val store: SourceStore,
    private val eventEmitter: SourceEventSink,
) : Disposable {
    private val scope = scopeProvider.createMainScope()
    /**
     * The last reported track; because it starts at null, a first null result emits nothing.
     */
    private var audioTrack: AudioTrack? = null

    init {
        scope.launch {
            // Re-evaluates whenever either the active source id or the infos change; with no entry
            // for the active source, the result is null.
            combine(store.sourceState.activeSourceId.flow, store.sourceState.audioTrackInfos.flow) { activeSourceId, infos ->
                infos.entries.firstOrNull { it.key.matchesSourceId(activeSourceId) }?.value?.audioTrack
            }.distinctUntilChanged().collect { newTrack ->
                if (newTrack == audioTrack) return@collect
                // Emitted before the field is updated, so the event carries the previous track as
                // its old one.
                eventEmitter.emit(SourceEvent.AudioTrackChanged(audioTrack, newTrack))
                audioTrack = newTrack
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }
}
