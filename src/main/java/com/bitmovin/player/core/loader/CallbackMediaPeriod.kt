/*
 * Wraps a MediaPeriod and forwards most calls to it unchanged, while acting as the wrapped
 * period's own callback so that preparation, continue-loading requests and track selection reach
 * the injected lambdas before the player's callback gets them through DeferredPeriodCallback.
 * Preparation can start early through requestPrepare. A later prepare call from the player then
 * seeks at once if already prepared, or stores the position for onPrepared to seek to. The
 * preparation flags and pending position are read and written inside blocks synchronized on this
 * instance.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.SeekParameters
import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource.MediaPeriodId
import com.bitmovin.android.exoplayer2.source.SampleStream
import com.bitmovin.android.exoplayer2.source.TrackGroupArray
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.player.core.datasource.SwitchableAllocator

internal class CallbackMediaPeriod(
    private val mediaPeriod: MediaPeriod,
    private val lateinitAllocator: SwitchableAllocator,
    private val internalMediaPeriodId: MediaPeriodId,
    private val onInternallyPrepared: (period: MediaPeriod) -> Unit,
    private val onContinueLoadingRequestedCallback: () -> Unit,
    private val onTracksSelectedCallback: (tracks: Array<ExoTrackSelection?>) -> Unit,
) : MediaPeriod, MediaPeriod.Callback, WrappedMediaSource {
    /**
     * Guards the wrapped prepare call so it is made at most once, however often prepare or
     * requestPrepare runs.
     */
    private var prepareRequested = false
    /**
     * Set only at the end of onPrepared, after any pending seek has been applied.
     */
    private var prepared = false
    private var pendingMediaPeriodId: MediaPeriodId? = null
    /**
     * Seek target held until preparation completes; set by prepare while preparation is in flight,
     * or by attachAllocator.
     */
    private var pendingPositionUs: Long? = null
    private val callbacks = DeferredPeriodCallback(this)

    override fun getMediaPeriod(): MediaPeriod = mediaPeriod
    override fun getDelegatePeriod(): MediaPeriod = mediaPeriod
    fun getInternalMediaPeriodId(): MediaPeriodId = internalMediaPeriodId

    override fun continueLoading(positionUs: Long): Boolean = mediaPeriod.continueLoading(positionUs)
    override fun discardBuffer(positionUs: Long, toKeyframe: Boolean) = mediaPeriod.discardBuffer(positionUs, toKeyframe)

    override fun getAdjustedSeekPositionUs(positionUs: Long, seekParameters: SeekParameters): Long = mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters)
    override fun getBufferedPositionUs(): Long = mediaPeriod.bufferedPositionUs
    override fun getNextLoadPositionUs(): Long = mediaPeriod.nextLoadPositionUs
    override fun getTrackGroups(): TrackGroupArray = mediaPeriod.trackGroups
    override fun isLoading(): Boolean = mediaPeriod.isLoading

    override fun maybeThrowPrepareError() = mediaPeriod.maybeThrowPrepareError()
    /**
     * Order: the internal lambda first, then the player's callback, then the pending seek is
     * applied and cleared, and only then is the period marked prepared.
     */
    override fun onPrepared(sourcePeriod: MediaPeriod) = synchronized(this) {
        onInternallyPrepared(getMediaPeriod())

        callbacks.onPrepared(sourcePeriod)
        pendingPositionUs?.let(::seekToUs)
        pendingPositionUs = null
        prepared = true
    }

    /**
     * Example: if requestPrepare(0) ran earlier and prepare(cb, 5_000_000) arrives before
     * onPrepared, 5_000_000 is stored and onPrepared seeks there; with nothing requested yet,
     * preparation starts at 5_000_000 and nothing is stored. The callback is set after the
     * synchronized block.
     */
    override fun prepare(callback: MediaPeriod.Callback, positionUs: Long) = synchronized(this) {
        pendingPositionUs = when {
            // The seek result is discarded; let maps the branch to null so nothing stays pending.
            prepared -> seekToUs(positionUs).let { null }
            prepareRequested -> positionUs
            else -> requestPrepare(positionUs).let { null }
        }
    }.also { callbacks.setCallback(callback) }

    override fun readDiscontinuity(): Long = mediaPeriod.readDiscontinuity()
    override fun reevaluateBuffer(positionUs: Long) = mediaPeriod.reevaluateBuffer(positionUs)
    override fun seekToUs(positionUs: Long): Long = mediaPeriod.seekToUs(positionUs)

    /**
     * Returns the wrapped period's result; the lambda runs after selection has filled the stream
     * arrays.
     */
    override fun selectTracks(
        selections: Array<ExoTrackSelection>,
        mayRetainStreamFlags: BooleanArray,
        streams: Array<SampleStream>,
        streamResetFlags: BooleanArray,
        positionUs: Long,
    ) = getMediaPeriod()
        .selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs)
        // A copy: a merging period fills the same array for its next child right after.
        .also { onTracksSelectedCallback(selections.copyOf() as Array<ExoTrackSelection?>) }

    /**
     * Points the shared SwitchableAllocator at the given allocator and stores a position that
     * onPrepared will seek to if preparation has not finished yet.
     */
    fun attachAllocator(mediaPeriodId: MediaPeriodId, allocator: Allocator, positionUs: Long) {
        this.pendingMediaPeriodId = mediaPeriodId
        lateinitAllocator.allocator = allocator
        this.pendingPositionUs = positionUs
    }

    /**
     * Passes this object as the callback, so the wrapped period's events route through this
     * wrapper.
     */
    fun requestPrepare(positionUs: Long = 0) = synchronized(this) {
        if (!prepareRequested) {
            prepareRequested = true
            getMediaPeriod().prepare(this, positionUs)
        }
    }

    override fun onContinueLoadingRequested(source: MediaPeriod) {
        onContinueLoadingRequestedCallback.invoke()
        callbacks.onContinueLoadingRequested(source)
    }
}
