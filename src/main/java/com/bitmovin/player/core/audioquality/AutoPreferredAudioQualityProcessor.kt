/*
 * While the player is disconnected, watches the preferred audio quality of the source store and
 * dispatches an AudioTrackChangedEvent for the active source's first matching period. An outer
 * coroutine follows the connection state and starts or cancels an inner job. The inner job reacts
 * to each preferred-quality emission and reads the track infos and active source id at that
 * moment. Both jobs run in one main scope, which dispose cancels.
 */
package com.bitmovin.player.core.audioquality

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.audio.AudioTrackInfo
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.loader.matchesSourceId
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.SourceStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * While disconnected, dispatches an audio track change whenever the preferred audio quality
 * is the auto quality or matches the quality of the selected audio track.
 */
internal class AutoPreferredAudioQualityProcessor(
    private val sourceId: String,
    private val store: SourceStore,
    scopeProvider: ScopeProvider,
) : Disposable {
    private val scope = scopeProvider.createMainScope()
    /**
     * Holds the inner quality-watching job so a later Connected or Disconnected emission can
     * cancel it. It is touched only from the connection collector.
     */
    private var currentJob: Job? = null

    init {
        scope.launch {
            store.playerState.connectionState.flow.collect { value ->
                when (value) {
                    // Connected cancels the running job but leaves the reference set. Any other
                    // state leaves the job running.
                    ConnectionState.Connected -> currentJob?.cancel()
                    // A fresh job is launched on every Disconnected emission, after the previous
                    // one is cancelled. Connected cancels it.
                    ConnectionState.Disconnected -> {
                        currentJob?.cancel()
                        currentJob = scope.launch {
                            continuouslyProcessLocalPreferredAudio()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * currentJob is launched in this same scope, so cancelling the scope stops both the connection
     * collector and any running quality job.
     */
    override fun dispose() = scope.cancel()

    /**
     * Runs until cancelled. Only changes to the preferred quality trigger work. Changes to track
     * infos or the active source id alone do not, because those are read as snapshots.
     */
    private suspend fun continuouslyProcessLocalPreferredAudio() {
        store.sourceState.audioQuality.flow.collect { preferredQuality ->
            val audioTracksMap = store.sourceState.audioTrackInfos.value
            val activeSourceId = store.sourceState.activeSourceId.value
            // Takes the first period key, in map order, that matches the active source. If none
            // matches, only this emission is skipped and collection goes on.
            val periodId =
                audioTracksMap.keys.firstOrNull {
                    it.matchesSourceId(
                        activeSourceId,
                    )
                }
                    ?: return@collect

            // A missing entry for the chosen period also skips just this emission.
            val firstAudioTrackInfo: AudioTrackInfo =
                audioTracksMap[periodId] ?: return@collect

            // Dispatch happens if the preference is AUTO, or if it equals the track's quality
            // while that track is selected. For example, AUTO gives isAuto true, and an equal
            // quality on a selected track gives isAuto false. A different quality, or an
            // unselected track, dispatches nothing.
            val shouldProcess =
                preferredQuality ==
                    AudioQualityDefaults.AUTO ||
                    (
                        preferredQuality ==
                            firstAudioTrackInfo.quality &&
                            firstAudioTrackInfo.isSelected
                    )

            if (shouldProcess) {
                store.dispatch(
                    SourceAction.AudioTrackChangedEvent(
                        sourceId = sourceId,
                        combinedPeriodId = periodId,
                        audioTrack = firstAudioTrackInfo.audioTrack,
                        audioQuality = firstAudioTrackInfo.quality,
                        isAuto = preferredQuality == AudioQualityDefaults.AUTO,
                    ),
                )
            }
        }
    }
}
