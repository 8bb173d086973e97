/*
 * Reports which audio and video qualities are currently being downloaded for one source.
 * onDownstreamFormatChanged maps the media period to a MediaSourceId and, by track type, looks up
 * the loaded format's id among that source's qualities in the store. When the match differs from
 * the stored download quality, the new value is dispatched to the store and a change event with
 * the old and new quality is emitted. After dispose, all callbacks are ignored.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.source.MediaLoadData
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.loader.MediaSourceId
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.SourceStore

internal class DownloadQualityMonitor(
    private val sourceId: String,
    private val store: SourceStore,
    private val eventEmitter: SourceEventSink,
) : Disposable, MediaSourceEventListener {

    private var disposed = false

    private fun updateAudioDownloadQuality(mediaSourceId: MediaSourceId?, format: Format?) {
        val oldQuality = store.sourceState.audioDownloadQuality.value
        // A null format or an unknown id yields null, which is stored and emitted like any other
        // change, so that download quality becomes empty.
        val downloadQuality = QualityListUtils.getAudioQualities(store.sourceState, mediaSourceId)?.find { it.id == format?.id }

        // Equal values produce neither a dispatch nor an event, so repeated formats emit nothing.
        if (oldQuality == downloadQuality) return

        // The store is updated before the change event is emitted.
        store.dispatch(SourceAction.AudioDownloadQualityEvent(sourceId, downloadQuality))
        eventEmitter.emit(SourceEvent.AudioDownloadQualityChanged(oldQuality, downloadQuality))
    }

    private fun updateVideoDownloadQuality(mediaSourceId: MediaSourceId?, format: Format?) {
        val oldQuality = store.sourceState.videoDownloadQuality.value
        val downloadQuality = QualityListUtils.getVideoQualities(store.sourceState, mediaSourceId)?.find { it.id == format?.id }

        if (oldQuality == downloadQuality) return

        store.dispatch(SourceAction.VideoDownloadQualityEvent(sourceId, downloadQuality))
        eventEmitter.emit(SourceEvent.VideoDownloadQualityChanged(oldQuality, downloadQuality))
    }

    /**
     * Only sets the flag; this class registers and removes no listeners itself.
     */
    override fun dispose() {
        disposed = true
    }

    override fun onDownstreamFormatChanged(
        @Suppress("UNUSED_PARAMETER") windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData
    ) {
        if (disposed) return

        // A missing period id or period uid gives a null MediaSourceId, which is passed on
        // unchanged to the quality lookup.
        val mediaSourceId = mediaPeriodId?.periodUid?.let { MediaSourceId.fromUid(it) }

        // Other track types, such as text, are ignored.
        when (mediaLoadData.trackType) {
            C.TRACK_TYPE_AUDIO -> updateAudioDownloadQuality(mediaSourceId, mediaLoadData.trackFormat)
            C.TRACK_TYPE_VIDEO -> updateVideoDownloadQuality(mediaSourceId, mediaLoadData.trackFormat)
        }
    }
}
