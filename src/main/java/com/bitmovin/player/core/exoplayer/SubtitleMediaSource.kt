/*
 * Makes every subtitle period of a single-sample source load through ErrorAwareMediaLoader. The
 * nested factory returns this subclass instead of the base type and forwards its own trackId, load
 * error policy, end-of-stream flag and tag, so sources built by it get the custom period.
 * getFormat exposes the sample format held by the base class.
 */
package com.bitmovin.player.core.exoplayer

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.SingleSampleMediaSource
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.bitmovin.player.core.loader.ErrorAwareMediaLoader

internal class SubtitleMediaSource constructor(
        trackId: String?,
        subtitle: MediaItem.SubtitleConfiguration,
        dataSourceFactory: DataSource.Factory,
        durationUs: Long,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        treatLoadErrorsAsEndOfStream: Boolean,
        tag: Any?) : SingleSampleMediaSource(trackId, subtitle, dataSourceFactory, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag) {

    class SubtitleMediaSourceFactory(dataSourceFactory: DataSource.Factory) : SingleSampleMediaSource.Factory(dataSourceFactory) {
        override fun createMediaSource(subtitle: MediaItem.SubtitleConfiguration, durationUs: Long) : SubtitleMediaSource {
            return SubtitleMediaSource(trackId, subtitle, dataSourceFactory, durationUs, loadErrorHandlingPolicy, treatLoadErrorsAsEndOfStream, tag)
        }
    }

    /**
     * Builds a new loader on each call from the source's data spec, format and duration, plus an
     * event dispatcher created for this period id. The allocator and startPositionUs arguments are
     * not used.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long) : ErrorAwareMediaLoader {
        return ErrorAwareMediaLoader(
                dataSpec, dataSourceFactory, transferListener, format,
                durationUs, loadErrorHandlingPolicy, createEventDispatcher(id), treatLoadErrorsAsEndOfStream)
    }

    fun getFormat(): Format = format
}
