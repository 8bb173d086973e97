/*
 * Each event sets a sticky flag and is forwarded only once a callback is attached; setCallback
 * replays prepared before continue-loading, so a late listener still learns both.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.source.MediaPeriod

/**
 * Remembers prepared and continue-loading events of a period until a callback is set,
 * then forwards them to that callback.
 */
class DeferredPeriodCallback(private val mediaPeriod: MediaPeriod) : MediaPeriod.Callback {
    private var prepared = false
    private var continueLoadingRequested = false

    /**
     * Set only after the replay, so the event handlers forward nothing until both stored flags
     * have been replayed.
     */
    private var callbackSet = false
    private var callback: MediaPeriod.Callback? = null

    override fun onContinueLoadingRequested(source: MediaPeriod) {
        continueLoadingRequested = true
        if (callbackSet) {
            // The callback receives mediaPeriod, not the source passed in, in both the forwarded
            // and the replayed case.
            callback?.onContinueLoadingRequested(mediaPeriod)
        }
    }

    override fun onPrepared(source: MediaPeriod) {
        prepared = true
        if (callbackSet) {
            callback?.onPrepared(mediaPeriod)
        }
    }

    fun setCallback(callback: MediaPeriod.Callback) {
        this.callback = callback
        if (prepared) {
            callback.onPrepared(mediaPeriod)
        }
        if (continueLoadingRequested) {
            callback.onContinueLoadingRequested(mediaPeriod)
        }
        callbackSet = true
    }
}
