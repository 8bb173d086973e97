/*
 * Keeps the set of available subtitle tracks and emits source events when it changes. The
 * connection state picks the input. When Connected, the store's remote subtitle tracks are
 * followed. When Disconnected, local tracks are built from the active source's ungrouped and
 * per-period lists minus removed tracks. Both paths diff their new list in emitTrackChanges, then
 * store it on their own side and clear the other side. All collection runs in one main scope,
 * which dispose cancels.
 */
package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.loader.matchesSourceId
import com.bitmovin.player.core.state.SourceStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class AvailableSubtitleTrackProcessor(
    scopeProvider: ScopeProvider,

    private val store: SourceStore,

    private val eventEmitter: SourceEventSink,
) : Disposable {
    private val scope = scopeProvider.createMainScope()
    private var remoteTracks: List<SubtitleTrack> = emptyList()
    private var localTracks: List<SubtitleTrack> = emptyList()
    private var remoteJob: Job? = null
    private var localJob: Job? = null
    /**
     * Local tracks come first. After each collect at most one side is non-empty, so the first
     * emission after switching modes is diffed against the other mode's last list.
     */
    private val combinedTracks
        get() = localTracks + remoteTracks

    init {
        scope.launch {
            store.playerState.connectionState.flow.collect {
                // Only one collector runs at a time. Each state cancels both jobs before starting
                // its own, and other states leave the current collector running.
                when (it) {
                    ConnectionState.Connected -> {
                        localJob?.cancel()
                        remoteJob?.cancel()
                        remoteJob = scope.launch {
                            continuouslyProcessRemoteSubtitleTracks()
                        }
                    }

                    ConnectionState.Disconnected -> {
                        remoteJob?.cancel()
                        localJob?.cancel()
                        localJob = scope.launch {
                            continuouslyProcessLocalSubtitleTracks()
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    private fun emitTrackChanges(newTracks: List<SubtitleTrack>) {
        val existingTracks = combinedTracks
        // Forced tracks are dropped from both sides, so they never trigger added, removed or
        // changed events.
        val currentTracks = existingTracks.filterNot { it.isForced }
        val newFilteredTracks = newTracks.filterNot { it.isForced }

        // List minus goes by equality. For example, current [A,B] and new [B,C] give removed [A]
        // and added [C].
        val tracksRemoved = currentTracks - newFilteredTracks
        val tracksAdded = newFilteredTracks - currentTracks

        // Emission order: every SubtitleTrackRemoved, then SubtitleRemoved for the same tracks,
        // then the two added kinds, then at most one SubtitleTracksChanged.
        tracksRemoved.forEach { trackRemoved ->
            eventEmitter.emit(SourceEvent.SubtitleTrackRemoved(trackRemoved))
        }
        tracksRemoved.forEach { trackRemoved ->
            eventEmitter.emit(SourceEvent.SubtitleRemoved(trackRemoved))
        }
        tracksAdded.forEach { trackAdded ->
            eventEmitter.emit(SourceEvent.SubtitleTrackAdded(trackAdded))
        }
        tracksAdded.forEach { trackAdded ->
            eventEmitter.emit(SourceEvent.SubtitleAdded(trackAdded))
        }

        // Lists holding the same tracks in a new order produce no change event, because both
        // differences are empty.
        if (tracksRemoved.isNotEmpty() || tracksAdded.isNotEmpty()) {
            eventEmitter.emit(SourceEvent.SubtitleTracksChanged(currentTracks, newFilteredTracks))
        }
    }

    private suspend fun continuouslyProcessLocalSubtitleTracks() {
        // combine emits only after all four flows have produced a value, then again whenever any
        // of them changes.
        combine(
            store.sourceState.activeSourceId.flow,
            store.sourceState.subtitleTracks.flow,
            store.sourceState.subtitleTracksByPeriod.flow,
            store.sourceState.removedSubtitleTracks.flow,
        ) { activeSourceId, ungroupedTracks, periodicTracks, removedTracks ->
            val usedTracks = ungroupedTracks + (periodicTracks
                .filterKeys { it.matchesSourceId(activeSourceId) }
                .values
                .firstOrNull()
                ?: emptyList())

            // Only the first period entry whose key matches the active source is used; with no
            // match, only the ungrouped tracks remain before removal.
            usedTracks - removedTracks
        }.collect { activeTracks ->
            emitTrackChanges(activeTracks)

            // The stored lists are updated only after emitting, so emitTrackChanges always diffs
            // against the previous lists.
            localTracks = activeTracks
            remoteTracks = emptyList()
        }
    }

    private suspend fun continuouslyProcessRemoteSubtitleTracks() {
        store.sourceState.remoteSubtitleTracks.flow.collect { remoteSubtitles ->
            emitTrackChanges(remoteSubtitles)

            localTracks = emptyList()
            remoteTracks = remoteSubtitles
        }
    }

    override fun dispose() {
        // Cancelling the scope also stops the connection collector and whichever track job is
        // running, since all were launched in it.
        scope.cancel()
    }
}
