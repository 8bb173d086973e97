/*
 * Computes a weighted download progress for a chosen set of request ids at a fixed interval and
 * reports it to one listener on the main thread. start marks the tracker running and triggers
 * updateProgress, which moves to a private HandlerThread, computes calculateProgress and posts the
 * value to the main thread. While running, it reposts itself every updateIntervalMs. stop clears
 * the flag and pending runs, reset also forgets the tracked ids, and release ends the thread,
 * after which posted updates no longer run.
 */
package com.bitmovin.player.core.offline2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.player.core.internal.ThreadingUtil
import com.bitmovin.player.core.download2.OfflineDownloadManager
import java.util.concurrent.CopyOnWriteArrayList

internal open class DownloadProgressTracker(
    private val downloadManager: OfflineDownloadManager,
    private var updateIntervalMs: Long,
) : Runnable {

    /**
     * Read on the main thread when each value is delivered, so a listener set after a value was
     * posted still receives that value.
     */
    private var progressListener: ((progress: Float) -> Unit)? = null

    private val progressThread: HandlerThread = DownloadUtils.createHandlerThread("ProgressHandlerThread")
    private val mainHandler: Handler = DownloadUtils.createHandler(Looper.getMainLooper())
    private val progressHandler: Handler

    private var running = false

    /**
     * Request ids whose downloads count toward progress; addTask skips duplicates.
     */
    private val taskIds = CopyOnWriteArrayList<String>()

    init {
        progressThread.start()
        progressHandler = DownloadUtils.createHandler(progressThread.looper)
    }

    open fun setProgressListener(progressListener: ((progress: Float) -> Unit)?) {
        this.progressListener = progressListener
    }

    open fun getProgressListener() = progressListener

    /**
     * True only if a tracked download is downloading or being removed; queued, stopped or finished
     * downloads don't count.
     */
    open fun hasDownloadingTasks(): Boolean = synchronized(this) {
        val trackedDownloads = downloadManager.currentDownloads
            .filter { taskIds.contains(it.request.id) }

        trackedDownloads.any { it.state == Download.STATE_DOWNLOADING || it.state == Download.STATE_REMOVING }
    }

    /** Stopped while tasks are still tracked: their downloads were stopped, not finished. */
    open val isStopRequested: Boolean
        get() = synchronized(this) { !running && taskIds.isNotEmpty() }

    open fun hasTrackedTasks(): Boolean = synchronized(this) {
        taskIds.isNotEmpty()
    }

    @Synchronized
    open fun release() {
        progressThread.quit()
    }

    /**
     * Called off the progress thread, this only posts the first update.
     */
    open fun start() = synchronized(this) {
        running = true
        updateProgress()
    }

    open fun stop() = synchronized(this) {
        running = false
        // Removes only runs that are posted and not yet started.
        progressHandler.removeCallbacks(this)
    }

    open fun updateProgress() = synchronized(this) {
        // track progress on dedicated thread every update interval and deliver events on main thread
        if (Looper.myLooper() != progressThread.looper) {
            progressHandler.post(this)
            return@synchronized
        }
        val progress = calculateProgress().toFloat()

        notifyProgress(progress)

        if (running) {
            // Removing first leaves a single pending update even when start and a posted run both
            // reach this point.
            progressHandler.removeCallbacks(this)
            progressHandler.postDelayed(this, updateIntervalMs)
        }
    }

    override fun run() {
        updateProgress()
    }

    @Synchronized
    open fun addTask(taskId: String) {
        if (taskIds.contains(taskId)) {
            return
        }
        taskIds.add(taskId)
    }

    @Synchronized
    open fun removeTask(taskId: String) {
        if (!taskIds.contains(taskId)) {
            return
        }
        taskIds.remove(taskId)
    }

    /**
     * Weighted average that starts with the weight of the completed downloads at 100%. With a
     * completed weight of 2 and one tracked video (priority 10) at 50%, the result is
     * (200 + 500) / 12 ≈ 58.3. With no tracked downloads it is 100 once a download completed, else 0.
     */
    @Synchronized
    open fun calculateProgress(): Double {
        var downloadsPriorityCount = downloadManager.getCompletedTaskWeight()
        var totalProgress = downloadsPriorityCount * 100.0

        val currentDownloads = downloadManager.currentDownloads.filter {
            taskIds.contains(it.request.id)
        }

        currentDownloads
            .forEach {
                downloadsPriorityCount += DownloadUtils.getDownloadPriority(it)
                // Negative percentDownloaded, which marks an unknown percentage, counts as 0 but
                // still adds its weight.
                totalProgress += it.percentDownloaded.coerceAtLeast(0f) * DownloadUtils.getDownloadPriority(it)
            }

        if (downloadsPriorityCount != 0) {
            return totalProgress / downloadsPriorityCount
        } else {
            return 0.0
        }
    }

    /**
     * Stops first, so after the ids are cleared isStopRequested is false.
     */
    open fun reset() = synchronized(this) {
        stop()
        taskIds.clear()
    }

    private fun notifyProgress(progress: Float) {
        ThreadingUtil.runOnMainThread(mainHandler) {
            getProgressListener()?.invoke(progress)
        }
    }
}
