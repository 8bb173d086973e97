/*
 * Checks that MediaPeriodManager accepts a null timeline and an empty timeline without calling its
 * media source or source controller.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.MediaSource
import java.lang.reflect.Proxy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaPeriodManagerTest {
    /**
     * Returns a Proxy for interface T whose every method throws AssertionError, so any call on
     * that dependency fails the test.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> throw AssertionError() } as T

    @Test
    fun timelinesWithoutPeriodsPrepareNothing() {
        val manager = MediaPeriodManager(unused<MediaSource>(), unused<SourceController>(), prepareOnEnable = true)
        // The test passes only if neither update calls into the proxies, even with prepareOnEnable
        // set.
        manager.updateTimeline(null)
        manager.updateTimeline(Timeline.EMPTY)
    }
}
