/*
 * Points the sync target of the subtitle track selected on the active source at the given
 * controller, and clears it on the previously selected track. An outer collector follows the
 * active source id; for each non-null id it cancels the previous inner job and starts one that
 * collects that source's selected subtitle. Only controllers that are
 * ExternallyControlledSubtitleTrackController are changed.
 */
package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.SourceState
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ExternallyControlledSubtitleHandler(
    store: PlayerStore,
    scopeProvider: ScopeProvider,
    subtitleTrackController: SubtitleTrackController,
) : Disposable {
    private var currentTrack: SubtitleTrack? = null
    private val scope = scopeProvider.createMainScope()
    private var job: Job? = null

    init {
        scope.launch {
            store.playerState.activeSource.flow.filterNotNull().collect { sourceId ->
                job?.cancel()
                job = scope.launch {
                    val sourceState = store.get(SourceState::class, sourceId)
                    // The old target is cleared before the new one is set, so reselecting the same
                    // track leaves its controller targeted.
                    sourceState.selectedSubtitle.flow.collect { newTrack ->
                        (currentTrack?.controller as? ExternallyControlledSubtitleTrackController)?.setSyncTarget(null)
                        (newTrack?.controller as? ExternallyControlledSubtitleTrackController)?.setSyncTarget(subtitleTrackController)
                        currentTrack = newTrack
                    }
                }
            }
        }
    }

    /**
     * Cancelling the scope stops both collectors; targets already set stay as they are.
     */
    override fun dispose() {
        scope.cancel()
    }
}
