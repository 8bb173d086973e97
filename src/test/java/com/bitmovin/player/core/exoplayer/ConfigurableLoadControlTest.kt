/*
 * Checks ConfigurableLoadControl's second-based setters: with min and max buffer at 2 s, loading
 * goes on at 1.5 s buffered and stops at 2.5 s. Starting playback needs 1 s buffered, and with
 * continue-loading disabled loading stops even with nothing buffered.
 */
package com.bitmovin.player.core.exoplayer

import com.bitmovin.android.exoplayer2.C
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurableLoadControlTest {
    @Test
    fun bufferThresholdsSetInSecondsDecideLoadingAndStart() {
        val loadControl = ConfigurableLoadControl()
        loadControl.setMinBufferSec(2.0)
        loadControl.setMaxBufferSec(2.0)
        loadControl.setBufferForPlaybackSec(1.0)

        // Buffered durations are in microseconds: 1_500_000 is 1.5 s, below the 2 s maximum, and
        // 2_500_000 is above it.
        assertTrue(loadControl.shouldContinueLoading(0, 1_500_000, 1f))
        assertFalse(loadControl.shouldContinueLoading(0, 2_500_000, 1f))
        // 0.5 s is below the 1 s set for playback and doesn't start it, while exactly 1 s does.
        assertFalse(loadControl.shouldStartPlayback(500_000, 1f, false, C.TIME_UNSET))
        assertTrue(loadControl.shouldStartPlayback(1_000_000, 1f, false, C.TIME_UNSET))

        loadControl.setContinueLoadingEnabled(false)
        assertFalse(loadControl.shouldContinueLoading(0, 0, 1f))
    }
}
