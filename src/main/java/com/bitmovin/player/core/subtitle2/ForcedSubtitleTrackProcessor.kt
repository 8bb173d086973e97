package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.loader.matchesSourceId
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.SourceStore
import com.bitmovin.player.core.state.TrackStateSelector
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class ForcedSubtitleTrackProcessor(
    private val sourceId: String,
    private val store: SourceStore,
    scopeProvider: ScopeProvider,
) : Disposable {
    private val scope = scopeProvider.createMainScope()

    init {
        scope.launch {
            // Runs again whenever the selected subtitle or the audio track infos change, once both
            // have a value.
            combine(store.sourceState.selectedSubtitle.flow, store.sourceState.audioTrackInfos.flow) { track, audioTrackInfos ->
                val activeSourceId = store.sourceState.activeSourceId.value
                // The key is looked up in the store's current map, the value in the combined one
                val sourceKey = store.sourceState.audioTrackInfos.value.keys.firstOrNull { it.matchesSourceId(activeSourceId) }
                // When no audio track info key matches the active source, null is passed on and no
                // forced track is selected.
                Pair(track, sourceKey?.let { audioTrackInfos[it] })
            }
                .collect { (track, audioTrackInfo) ->
                    selectForcedTrack(audioTrackInfo?.audioTrack?.language, track)
                }
        }
    }

    /**
     * Selects a subtitle track as "active", fulfilling the following conditions:
     * - There currently is NO subtitle, OR the current one [matches] the audio language
     * - The current audio language setting matches the forced subtitle track
     *
     * @param currentLanguage The audio language to be used for subtitle selection
     * @param currentTrack The current active subtitle track, regardless of it being a forced or not
     */
    private fun selectForcedTrack(currentLanguage: String?, currentTrack: SubtitleTrack?) {
        if (currentLanguage == null) {
            return
        }
        // A selected track that doesn't match the audio language is left as it is.
        if (currentTrack != null && !matches(currentTrack, currentLanguage)) {
            return
        }

        // The first forced track with exactly the audio language wins; without one, nothing is
        // dispatched.
        val forcedSubtitleTrack = TrackStateSelector.subtitleTracks(store.sourceState).firstOrNull { track ->
            track.isForced && track.language == currentLanguage
        } ?: return

        store.dispatch(SourceAction.SelectForcedSubtitle(sourceId, forcedSubtitleTrack))
    }

    override fun dispose() = scope.cancel()
}
