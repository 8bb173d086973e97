/*
 * Builds a CallbackMediaPeriod, passing each argument through in the same order: the wrapped
 * period, the shared allocator, the internal period id, and the three callbacks for preparation,
 * continue-loading requests and track selection, all supplied by the caller.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource.MediaPeriodId
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.player.core.datasource.SwitchableAllocator

internal fun createCallbackMediaPeriod(
    mediaPeriod: MediaPeriod,
    lateinitAllocator: SwitchableAllocator,
    internalMediaPeriodId: MediaPeriodId,
    onInternallyPrepared: (period: MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelectedCallback: (tracks: Array<ExoTrackSelection?>) -> Unit,
): CallbackMediaPeriod {
    return CallbackMediaPeriod(
        mediaPeriod,
        lateinitAllocator,
        internalMediaPeriodId,
        onInternallyPrepared,
        onContinueLoadingRequested,
        onTracksSelectedCallback,
    )
}
