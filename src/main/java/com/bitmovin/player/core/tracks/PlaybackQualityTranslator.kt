/*
 * Translates playback changes into two outputs: video input format changes and active-source
 * switches become VideoFormatChanged store actions, and store video-quality changes become
 * VideoPlaybackQualityChanged events. Construction registers the analytics listener and launches
 * two collectors on a main-thread scope. Both collectors reach back into this translator for the
 * store, engine, emitter and source config. The videoQuality field holds the last reported
 * quality, so each event carries both the old and the new value. dispose sets the flag, removes
 * the listener and cancels the scope, which stops both collectors.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.analytics.AnalyticsListener
import com.bitmovin.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.format.FormatMapper
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.PlaybackAction
import com.bitmovin.player.core.state.PlayerStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class PlaybackQualityTranslator(
    scopeProvider: ScopeProvider,
    private val store: PlayerStore,
    private val sourceProvider: SourceProvider,
    private val eventEmitter: PlayerEventSink,
    private val exoPlayer: PlayerEngine,
) : Disposable {
    private val scope = scopeProvider.createMainScope()

    private var disposed = false
    /**
     * Previous quality for the next event's "from" value; it stays null until the first change has
     * been emitted.
     */
    private var videoQuality: VideoQuality? = null

    /**
     * Looks up the config of the active source. The !! throws if no active source is set, so it
     * must only be read while one exists.
     */
    private val currentSourceConfig: SourceConfig
        get() = sourceProvider.getSource(store.playerState.activeSource.value!!).config

    private val analyticsListener = object : AnalyticsListener {
        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            // Ignores callbacks that still arrive after dispose.
            if (disposed) return
            // Only format changes of the currently playing window are relevant.
            if (eventTime.windowIndex != eventTime.currentWindowIndex) return

            store.dispatch(
                PlaybackAction.VideoFormatChanged(
                    videoFormat = FormatMapper.map(format, currentSourceConfig),
                ),
            )
        }
    }

    init {
        exoPlayer.addAnalyticsListener(analyticsListener)
        observeActiveSourceChanges()
        observeVideoQualityChanges()
    }

    private fun observeActiveSourceChanges() {
        scope.launch {
            // filterNotNull skips periods without an active source. Each new source id triggers a
            // fresh read of the engine's current video format, so the store is updated on a source
            // switch even without a new input-format callback.
            store.playerState.activeSource.flow.filterNotNull().collect(
                VideoFormatCollector(this@PlaybackQualityTranslator),
            )
        }
    }

    private fun observeVideoQualityChanges() {
        scope.launch {
            store.playbackState.videoQuality.flow
                // Skips the current value that the state flow emits on collection.
                .drop(1)
                .collect(
                    QualityChangeCollector(this@PlaybackQualityTranslator),
                )
        }
    }

    override fun dispose() {
        // The flag is set first, so a listener callback that runs during teardown returns early
        // instead of dispatching.
        disposed = true
        exoPlayer.removeAnalyticsListener(analyticsListener)
        scope.cancel()
    }

    private class VideoFormatCollector(
        private val translator: PlaybackQualityTranslator,
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            emitVideoFormat(value)
        }

        private suspend fun emitVideoFormat(sourceId: String) {
            // Nothing is dispatched while the engine reports no video format.
            val videoFormat = translator.exoPlayer.videoFormat ?: return
            translator.store.dispatch(
                PlaybackAction.VideoFormatChanged(
                    videoFormat = FormatMapper.map(videoFormat, translator.currentSourceConfig),
                )
            )
        }
    }

    private class QualityChangeCollector(
        private val translator: PlaybackQualityTranslator,
    ) : FlowCollector<VideoQuality?> {
        override suspend fun emit(value: VideoQuality?) {
            emitQuality(value)
        }

        private suspend fun emitQuality(quality: VideoQuality?) {
            // The event is emitted before the field is updated so that it pairs the previous and
            // new quality. For example, qualities A then B produce events (null, A) and then (A,
            // B).
            translator.eventEmitter.emit(
                PlayerEvent.VideoPlaybackQualityChanged(
                    translator.videoQuality,
                    quality,
                ),
            )
            translator.videoQuality = quality
        }
    }
}
