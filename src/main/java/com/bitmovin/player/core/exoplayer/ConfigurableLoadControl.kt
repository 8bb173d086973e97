/*
 * Lets the player change buffer thresholds at run time and pause loading without replacing the
 * load control. The base control starts with the library's default thresholds, prioritizes time
 * over size thresholds, and does not retain the back buffer from a keyframe. The setters take
 * seconds, convert them with toMicros, and write the result into the inherited microsecond fields.
 * The back buffer and max buffer values can be read back through getters. Loading decisions go
 * through shouldContinueLoading, which is gated by a local flag.
 */
package com.bitmovin.player.core.exoplayer

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.DefaultLoadControl
import com.bitmovin.android.exoplayer2.upstream.DefaultAllocator
import com.bitmovin.player.core.factory2.microToDouble
import com.bitmovin.player.core.factory2.toMicros

// Arguments: minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs,
// targetBufferBytes, prioritizeTimeOverSizeThresholds, backBufferDurationMs, retainBackBufferFromKeyframe
internal open class ConfigurableLoadControl : DefaultLoadControl(
    DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE),
    DefaultLoadControl.DEFAULT_MIN_BUFFER_MS, DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
    DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES, true, DefaultLoadControl.DEFAULT_BACK_BUFFER_DURATION_MS, false,
) {
    /**
     * Starts as true, so loading follows the base policy until setContinueLoadingEnabled(false) is
     * called.
     */
    private var continueLoadingEnabled = true

    /**
     * Overwrites the inherited backBufferDurationUs field directly. The other setters do the same
     * for their own fields, and none of them checks whether the values are consistent with each
     * other.
     */
    fun setBackBufferDurationSec(backBufferDurationSec: Double) {
        backBufferDurationUs = backBufferDurationSec.toMicros()
    }

    fun getBackBufferDurationSec() = backBufferDurationUs.microToDouble()

    fun setMaxBufferSec(maxBufferSec: Double) {
        maxBufferUs = maxBufferSec.toMicros()
    }

    fun getMaxBufferSec() = maxBufferUs.microToDouble()

    fun setBufferForPlaybackAfterRebufferSec(bufferForPlaybackAfterRebufferSec: Double) {
        bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferSec.toMicros()
    }

    fun setMinBufferSec(minBufferSec: Double) {
        minBufferUs = minBufferSec.toMicros()
    }

    fun setBufferForPlaybackSec(bufferForPlaybackSec: Double) {
        bufferForPlaybackUs = bufferForPlaybackSec.toMicros()
    }

    fun setContinueLoadingEnabled(enabled: Boolean) {
        this.continueLoadingEnabled = enabled
    }

    /**
     * Only delegates to the base class. continueLoadingEnabled is not touched, so a paused state
     * survives a reset.
     */
    override fun reset(resetAllocator: Boolean) {
        super.reset(resetAllocator)
    }

    /**
     * Short-circuits when loading is disabled: the result is false and the base check is never
     * run. When loading is enabled, the base decision is returned unchanged.
     */
    override fun shouldContinueLoading(playbackPositionUs: Long, bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
        return continueLoadingEnabled && super.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed)
    }
}
