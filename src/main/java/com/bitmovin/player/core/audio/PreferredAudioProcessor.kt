/*
 * Asks the track selector to refresh its selection each time the source's audio track or audio
 * quality state changes. The collector runs in a main scope created at construction. It stops when
 * dispose cancels that scope.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.state.SourceStore
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class PreferredAudioProcessor(
    private val store: SourceStore,
    private val trackSelector: CodecAwareTrackSelector,
    scopeProvider: ScopeProvider,
) : Disposable {

    private val scope = scopeProvider.createMainScope()

    init {
        // Re-evaluates the track selection whenever the audio track or audio quality state changes.
        scope.launch {
            combine(
                store.sourceState.audioTrack.flow,
                store.sourceState.audioQuality.flow,
            ) { _, _ -> }
                .collect { trackSelector.refreshSelection() }
        }
    }

    override fun dispose() {
        scope.cancel()
    }
}
