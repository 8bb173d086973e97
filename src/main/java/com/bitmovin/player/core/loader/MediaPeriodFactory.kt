package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.player.core.datasource.SwitchableAllocator

/**
 * Creates a [CallbackMediaPeriod] for the given period uid of the given
 * media source
 */
internal fun createMediaPeriod(
    mediaSource: MediaSource,
    periodUid: Any,
    onInternallyPrepared: (MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelected: (Array<ExoTrackSelection?>) -> Unit,
): CallbackMediaPeriod = createWrappedPeriod(
    mediaSource,
    periodUid,
    onInternallyPrepared,
    onContinueLoadingRequested,
    onTracksSelected,
)


/**
 * Unwraps the given period if necessary
 *
 * @param mediaPeriod a [MediaPeriod] which may be a [WrappedMediaSource]
 * @return the delegate of a wrapped period, otherwise the given period
 */
internal fun unwrapPeriod(mediaPeriod: MediaPeriod): MediaPeriod {
    // Periods that are not a WrappedMediaSource are returned unchanged.
    return unwrapWrapper(mediaPeriod)
}

private fun unwrapWrapper(
    mediaPeriod: MediaPeriod,
): MediaPeriod = if (mediaPeriod is WrappedMediaSource) mediaPeriod.delegatePeriod else mediaPeriod

private fun createWrappedPeriod(
    mediaSource: MediaSource,
    periodUid: Any,
    onInternallyPrepared: (MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelected: (Array<ExoTrackSelection?>) -> Unit
): CallbackMediaPeriod {
    // The internal id holds only the uid, and this id is the key releasePeriod uses.
    val internalMediaPeriodId = MediaSource.MediaPeriodId(periodUid)
    // The same allocator instance goes to the wrapped source's period and to the callback period.
    // The allocator passed to attachAllocator comes later.
    val allocator = SwitchableAllocator()
    // Start position is 0 here. The caller's start position is passed later through
    // attachAllocator.
    val externalMediaPeriod = mediaSource.createPeriod(internalMediaPeriodId, allocator, 0)
    return createCallbackMediaPeriod(
        externalMediaPeriod,
        allocator,
        internalMediaPeriodId,
        onInternallyPrepared,
        onContinueLoadingRequested,
        onTracksSelected
    )
}
