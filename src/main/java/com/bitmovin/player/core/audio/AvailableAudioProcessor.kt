/*
 * Turns the source store's audio state into source events for added, removed and changed audio
 * tracks and qualities. The connection-state collector in init switches between two pipelines: a
 * remote one that follows the remote track list and active remote track, and a local one that
 * follows the track qualities and audio info of the active source. Each update is diffed against
 * the snapshot held in trackQualities, tracks and qualities, and the snapshot is replaced only
 * after the events are emitted. dispose cancels the main scope, and with it every job launched
 * here.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter
import com.bitmovin.player.core.loader.matchesSourceId
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.state.SourceStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class AvailableAudioProcessor(
    scopeProvider: ScopeProvider,
    private val store: SourceStore,
    private val eventEmitter: EventEmitter
) : Disposable {

    private val scope: CoroutineScope = scopeProvider.createMainScope()

    private var localJob: Job? = null
    private var remoteJob: Job? = null

    /**
     * Snapshot of the last local update, mapping each track to its qualities; the remote pipeline
     * clears it.
     */
    private var trackQualities = emptyMap<AudioTrack, List<AudioQuality>>()
    /**
     * Snapshot of the last remote track list; the local pipeline clears it, so at most one of
     * these two fields is non-empty after an update.
     */
    private var tracks: List<AudioTrack> = emptyList()
    /**
     * Qualities of the active track as last reported, used as the old side of the quality diff.
     */
    private var qualities: List<AudioQuality> = emptyList()

    /**
     * Only one of the local and remote jobs runs at a time. Both old jobs are cancelled before
     * either starts, so no two ever emit events for the same state.
     */
    init {
        scope.launch {
            store.playerState.connectionState.flow.collect { connectionState ->
                if (connectionState == ConnectionState.Connected) {
                    localJob?.cancel()
                    remoteJob?.cancel()
                    remoteJob = scope.launch {
                        processRemoteAudioTracks()
                    }
                } else if (connectionState == ConnectionState.Disconnected) {
                    remoteJob?.cancel()
                    localJob?.cancel()
                    localJob = scope.launch {
                        processLocalAudio()
                    }
                }
            }
        }
    }

    // Tracks without known qualities are listed with an empty quality list.
    private fun getTrackQualityMap() =
        (trackQualities + tracks.associateWith { emptyList() })

    override fun dispose() {
        scope.cancel()
    }

    private suspend fun processRemoteAudioTracks() {
        // combine emits once both flows have a value, then again on each change of either.
        combine(
            store.sourceState.remoteAudioTracks.flow,
            store.sourceState.remoteActiveAudioTrack.flow
        ) { availableTracks, activeAudioTrack ->
            Pair(availableTracks, activeAudioTrack)
        }.collect { (availableTracks, activeAudioTrack) ->
            val newTrackQualities = availableTracks.associateWith { emptyList<AudioQuality>() }

            // Events must be emitted before the fields change, because the diff reads the old
            // snapshot from them.
            emitTrackChanges(newTrackQualities, activeAudioTrack)

            trackQualities = emptyMap()
            tracks = availableTracks
            qualities = emptyList()
        }
    }

    private suspend fun processLocalAudio() {
        combine(
            store.sourceState.activeSourceId.flow,
            store.sourceState.audioTrackQualities.flow,
            store.sourceState.audioTrackInfos.flow
        ) { activeSourceId, audioTracks, playbackAudioData ->
            val tracksBySourceId = audioTracks.entries.firstOrNull { (source, _) ->
                source.matchesSourceId(activeSourceId)
            }

            val audioData = tracksBySourceId?.key.let { playbackAudioData[it] }
            Pair(tracksBySourceId?.value ?: emptyMap(), audioData)
        }.collect { (trackQualities, audioData) ->
            emitTrackChanges(trackQualities, audioData?.audioTrack)

            this.trackQualities = trackQualities
            tracks = emptyList()
            // Same list that emitTrackChanges passes on as the next qualities, so the next diff
            // starts from what was just reported.
            qualities = audioData?.audioTrack?.let { trackQualities[it] } ?: emptyList()
        }
    }

    private fun emitTrackChanges(
        updatedTrackQualities: Map<AudioTrack, List<AudioQuality>>,
        activeAudioTrack: AudioTrack?
    ) {
        // Tracks are compared by key only. For example, old {A, B} and new {B, C} give A removed
        // and C added, then one AudioTracksChanged from [A, B] to [B, C]. A quality change on B
        // alone raises no track event.
        val removedTracks = getTrackQualityMap() - updatedTrackQualities.keys
        val addedTracks = updatedTrackQualities - getTrackQualityMap().keys
        // Every event from one update carries the same playback time.
        val currentTime = store.playbackState.time.value

        removedTracks.keys.forEach {
            eventEmitter.emit(SourceEvent.AudioTrackRemoved(track = it))
            eventEmitter.emit(
                SourceEvent.AudioRemoved(
                    audioInfo = it,
                    currentTime = currentTime,
                )
            )
        }
        addedTracks.keys.forEach {
            eventEmitter.emit(SourceEvent.AudioTrackAdded(track = it))
            eventEmitter.emit(
                SourceEvent.AudioAdded(
                    audioInfo = it,
                    currentTime = currentTime,
                )
            )
        }

        if (removedTracks.isNotEmpty() || addedTracks.isNotEmpty()) {
            eventEmitter.emit(
                SourceEvent.AudioTracksChanged(
                    oldAudioTracks = getTrackQualityMap().keys.toList(),
                    newAudioTracks = updatedTrackQualities.keys.toList(),
                )
            )
        }

        // A null active track, or one missing from the new map, yields an empty list, so all held
        // qualities are reported removed.
        val nextTrackQualities = activeAudioTrack
            ?.let { updatedTrackQualities[it] }
            .orEmpty()

        emitQualityChanges(nextTrackQualities)
    }

    private fun emitQualityChanges(nextQualities: List<AudioQuality>) {
        // For example, held [q1, q2] and next [q2, q3] give q1 removed, q3 added, and
        // AudioQualitiesChanged from [q1, q2] to [q2, q3]. A pure reordering raises no event.
        val removedQualities = qualities - nextQualities
        val addedQualities = nextQualities - qualities

        removedQualities.forEach { eventEmitter.emit(SourceEvent.AudioQualityRemoved(audioQuality = it)) }
        addedQualities.forEach { eventEmitter.emit(SourceEvent.AudioQualityAdded(audioQuality = it)) }

        if (removedQualities.isNotEmpty() || addedQualities.isNotEmpty()) {
            eventEmitter.emit(
                SourceEvent.AudioQualitiesChanged(
                    qualities,
                    nextQualities
                )
            )
        }
    }
}
