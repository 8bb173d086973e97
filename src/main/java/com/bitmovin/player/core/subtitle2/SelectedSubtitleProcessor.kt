/*
 * Collects the source's selected-subtitle flow on a scope from the scope provider. For each value
 * that differs from the last one seen, it refreshes the engine's track selection and then emits
 * SubtitleTrackChanged with the old and new track. The last-seen track lives only in this object,
 * and dispose cancels the scope, which ends collection.
 */
package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.state.SourceStore
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * When the selected subtitle track changes, has the engine select it again and emits
 * SubtitleTrackChanged; a null track means subtitles are off.
 */
internal class SelectedSubtitleProcessor(
    scopeProvider: ScopeProvider,
    private val store: SourceStore,
    private val eventEmitter: SourceEventSink,
    private val trackSelector: CodecAwareTrackSelector,
) : Disposable {
    /**
     * Owns the collecting coroutine; dispose cancels it.
     */
    private val scope = scopeProvider.createMainScope()
    /**
     * Starts null, so a first emission of null (subtitles off) emits nothing.
     */
    private var subtitleTrack: SubtitleTrack? = null

    init {
        scope.launch {
            store.sourceState.selectedSubtitle.flow.collect { newTrack ->
                if (newTrack == subtitleTrack) return@collect
                // The engine is asked to reselect before listeners hear of the change.
                trackSelector.refreshSelection()
                eventEmitter.emit(SourceEvent.SubtitleTrackChanged(subtitleTrack, newTrack))
                // Updated only after emitting, so the event's old track is the previous value.
                subtitleTrack = newTrack
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }
}
