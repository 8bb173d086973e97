/*
 * Wraps a MediaSource so that period creation and release go through a MediaPeriodManager and
 * timeline updates also reach SourceController, while every other call passes straight to the
 * wrapped source. prepareSource must run before releaseSource, because it assigns the lateinit
 * internalCaller that releaseSource hands back; releasing first throws
 * UninitializedPropertyAccessException.
 */
package com.bitmovin.player.core.loader

import android.os.Handler
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.analytics.PlayerId
import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener
import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.TransferListener

/**
 * A media source wrapper which is used to adapt and intercept the communication between the player
 * and the media source.
 */
internal class MediaSourceWrapper(
    private val mediaSource: MediaSource,
    private val periodManager: MediaPeriodManager,
    private val mediaSourceListener: SourceController
) : MediaSource {

    /**
     * An internal caller for the media source which is used to intercept the timeline info from the
     * media source.
     */
    private lateinit var internalCaller: MediaSource.MediaSourceCaller

    override fun addDrmEventListener(handler: Handler, eventListener: DrmSessionEventListener) {
        mediaSource.addDrmEventListener(handler, eventListener)
    }

    override fun addEventListener(handler: Handler, eventListener: MediaSourceEventListener) {
        mediaSource.addEventListener(handler, eventListener)
    }

    override fun disable(caller: MediaSource.MediaSourceCaller) {
        mediaSource.disable(caller)
    }

    /**
     * The player's caller is passed on unchanged here; only prepareSource and releaseSource use
     * internalCaller instead.
     */
    override fun enable(caller: MediaSource.MediaSourceCaller) {
        mediaSource.enable(caller)
    }

    override fun getMediaItem(): MediaItem {
        return mediaSource.mediaItem
    }

    override fun maybeThrowSourceInfoRefreshError() {
        mediaSource.maybeThrowSourceInfoRefreshError()
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        periodManager.releasePeriod(mediaPeriod)
    }

    override fun releaseSource(caller: MediaSource.MediaSourceCaller) {
        // Uses internalCaller rather than caller, since that is the caller the wrapped source was
        // prepared with.
        mediaSource.releaseSource(internalCaller)
        mediaSourceListener.releaseSource(this)
    }

    override fun removeDrmEventListener(eventListener: DrmSessionEventListener) {
        mediaSource.removeDrmEventListener(eventListener)
    }

    override fun removeEventListener(eventListener: MediaSourceEventListener) {
        mediaSource.removeEventListener(eventListener)
    }

    override fun prepareSource(
        caller: MediaSource.MediaSourceCaller,
        transferListener: TransferListener?,
        playerId: PlayerId
    ) {
        // Each timeline update goes first to the period manager, which may prepare the first
        // period when moving from an empty timeline, then to the controller, and last to the
        // player's caller with this wrapper named as the source.
        internalCaller = MediaSource.MediaSourceCaller { _, timeline ->
            periodManager.updateTimeline(
                timeline
            )
            mediaSourceListener.onSourceTimelineChanged(this, timeline)
            caller.onSourceInfoRefreshed(this, timeline)
        }
        mediaSource.prepareSource(internalCaller, transferListener, playerId)
        // The controller is told only after the wrapped source has started preparing.
        mediaSourceListener.prepareSource(this)
    }

    /**
     * preparePeriod gets or creates the period cached under the id's uid and attaches the player's
     * allocator; getPeriod then returns that same cached instance.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): CallbackMediaPeriod {
        periodManager.preparePeriod(id, allocator, startPositionUs)
        return periodManager.getPeriod(id)
    }


}
