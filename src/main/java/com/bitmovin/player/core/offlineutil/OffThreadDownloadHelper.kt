/*
 * Builds and prepares a DownloadHelper on a private handler thread while the calling thread blocks
 * on a one-shot latch, which either preparation outcome releases. The calls go prepare, then
 * awaitPrepared, then getDownloadHelper, and close releases the helper on that same thread before
 * stopping it.
 */
package com.bitmovin.player.core.offlineutil

import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.RendererCapabilities
import com.bitmovin.android.exoplayer2.offline.DownloadHelper
import com.bitmovin.android.exoplayer2.source.MediaSource
import java.io.Closeable
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Prepares a [DownloadHelper] on its own thread, so that a caller on any thread can wait for it.
 */
internal class OffThreadDownloadHelper : Closeable {
    private val thread = HandlerThread("OffThreadDownloadHelper").apply { start() }
    /**
     * The thread was started on the line above, so its looper is already non-null here.
     */
    private val handler = Handler(thread.looper)
    private val prepared = CountDownLatch(1)
    private var helper: DownloadHelper? = null
    /**
     * It is written on the handler thread and read by the waiter. The latch's countDown
     * happens-before a returning await, so a woken waiter sees the write.
     */
    private var ready = false

    fun prepare(mediaItem: MediaItem, mediaSource: MediaSource) {
        handler.post {
            val downloadHelper = DownloadHelper(
                mediaItem, mediaSource, DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT, arrayOf<RendererCapabilities>(),
            )
            helper = downloadHelper
            downloadHelper.prepare(object : DownloadHelper.Callback {
                override fun onPrepared(helper: DownloadHelper) {
                    ready = true
                    prepared.countDown()
                }

                override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                    // ready stays false, so awaitPrepared returns false and getDownloadHelper
                    // returns null, but waiters wake at once instead of running out the timeout.
                    prepared.countDown()
                }
            })
        }
    }

    /** Whether the helper was prepared within the time. */
    fun awaitPrepared(timeoutSeconds: Double): Boolean =
        prepared.await((timeoutSeconds * 1000).toLong(), TimeUnit.MILLISECONDS) && ready

    /**
     * This returns null before preparation finishes and after a failed one, even though helper is
     * set as soon as prepare's task runs.
     */
    fun getDownloadHelper(): DownloadHelper? = helper?.takeIf { ready }

    override fun close() {
        // The release is posted before quitSafely. quitSafely still runs messages that are already
        // due, so the release runs before the thread stops.
        handler.post { helper?.release() }
        thread.quitSafely()
    }
}
