package com.bitmovin.player.core.download2

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.DownloadManager
import com.bitmovin.android.exoplayer2.offline.DownloaderFactory
import com.bitmovin.android.exoplayer2.offline.WritableDownloadIndex
import com.bitmovin.android.exoplayer2.scheduler.Requirements
import com.bitmovin.android.exoplayer2.scheduler.RequirementsWatcher
import com.bitmovin.player.core.diagnostics.ExceptionUtil
import com.bitmovin.player.core.download.DownloadState
import com.bitmovin.player.core.offline2.DownloadUtils
import com.bitmovin.player.core.scheduling.DownloadStateStore
import com.bitmovin.player.core.scheduling.LicenseProvider
import com.bitmovin.player.core.scheduling.SchedulerFactory
import com.bitmovin.android.exoplayer2.util.Log
import java.io.File
import java.io.IOException

/**
 * An internal subtype which extends ExoPlayer's [DownloadManager] to modify functionality such as license
 * validation, scheduling, and synchronization with persisted data related to offline content.
 *
 * @param context The [Context] to associate offline content with.
 * @param downloadIndex An ExoPlayer [WritableDownloadIndex] implementation.
 * @param downloaderFactory An ExoPlayer [DownloaderFactory] implementation.
 */
internal open class OfflineDownloadManager(
    context: Context,
    downloadIndex: WritableDownloadIndex,
    downloaderFactory: DownloaderFactory,
    downloadStateFile: File,
    completedTaskCountFile: File,
    completedTaskWeightFile: File,
) : DownloadManager(
    context,
    downloadIndex,
    downloaderFactory
),
    DownloadManager.Listener {

    /**
     * Providers shared by all instances.
     */
    companion object {
        /**
         * Both must be set before use; reading an unset lateinit property throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var bitmovinRequirementsProvider: SchedulerFactory
        internal lateinit var bitmovinLicenseProvider: LicenseProvider
    }

    /**
     * None means no pending transition; Paused and Resumed mark a request whose result onIdle or
     * onDownloadChanged later stores and reports.
     */
    private var pendingState: OfflineState = OfflineState.None
    private val offlineStateListeners = HashSet<OfflineStateListener>()
    private val stateStore = DownloadStateStore(
        downloadStatusFile = downloadStateFile,
        completedTaskCountFile = completedTaskCountFile,
        completedTaskWeightFile = completedTaskWeightFile
    )

    /**
     * Restores the persisted state: stored Suspended pauses downloads, any other state resumes
     * them.
     */
    init {
        if (stateStore.state == DownloadState.Suspended) {
            pauseDownloads()
        } else {
            resumeDownloads()
        }

        // Registers for its own callbacks, which confirm and report pending pause or resume
        // requests.
        addListener(this)
    }

    private fun notifyStateListenersSuspended() {
        offlineStateListeners.forEach {
            it.onSuspended()
        }
    }

    private fun notifyStateListenersResumed() {
        offlineStateListeners.forEach {
            it.onResumed()
        }
    }

    /**
     * Read from stateStore, which is backed by the files given to the constructor.
     */
    open fun getCompletedTaskCount(): Int {
        return stateStore.completedTaskCount
    }

    open fun getCompletedTaskWeight(): Int {
        return stateStore.completedTaskWeight
    }

    // Message 1001 makes the internal handler sync its tasks.
    fun requestSyncTasks() {
        // Raised before sending, so the pending count already covers this message when the handler
        // runs it.
        pendingMessages++
        internalHandler.sendEmptyMessage(1001)
    }

    override fun createInternalHandler(
        internalThread: HandlerThread,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler
    ): DownloadManager.InternalHandler {
        // Passes the shared license provider so canDownloadsRun also requires a valid license.
        return InternalHandler(
            internalThread,
            downloadIndex,
            downloaderFactory,
            mainHandler,
            maxParallelDownloads,
            minRetryCount,
            downloadsPaused,
            bitmovinLicenseProvider
        )
    }

    /**
     * Creates the watcher through [bitmovinRequirementsProvider]; the given requirements are not used.
     */
    override fun createRequirementsWatcher(
        context: Context,
        requirementsListener: RequirementsWatcher.Listener,
        requirements: Requirements
    ): RequirementsWatcher {
        return bitmovinRequirementsProvider.createScheduler(context, requirementsListener)
    }

    fun resetStateStore() {
        stateStore.reset()
    }

    fun startRequirementsWatcher() {
        // Reports the result of start() at once, so downloads need not wait for a later
        // requirements change.
        requirementsWatcher = createRequirementsWatcher(context, requirementsListener, getRequirements())
        val notMetOnStart: Int = requirementsWatcher.start()
        onRequirementsStateChanged(requirementsWatcher, notMetOnStart)
    }

    override fun getRequirements(): Requirements {
        // Read back from the shared provider; setRequirements writes only there.
        return bitmovinRequirementsProvider.getScheduler()
    }

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, e: Exception?) {
        // A pending resume is confirmed by the first download change after it: stored as
        // Resumable, listeners told once, then reset to None.
        synchronized(this) {
            if (pendingState == OfflineState.Resumed) {
                pendingState = OfflineState.None
                stateStore.updateState(DownloadState.Resumable)
                notifyStateListenersResumed()
            }
        }

        if (download.state == Download.STATE_COMPLETED) {
            stateStore.clear()
            stateStore.updateState(DownloadUtils.getDownloadPriority(download))
        }
    }

    override fun onIdle(downloadManager: DownloadManager) {
        synchronized(this) {
            // A pending pause is confirmed only once the manager is idle: stored as Suspended,
            // listeners told once, then reset to None.
            if (pendingState == OfflineState.Paused) {
                pendingState = OfflineState.None
                stateStore.updateState(DownloadState.Suspended)
                notifyStateListenersSuspended()
            }
        }
    }

    /**
     * Pauses downloads; the suspension is stored and reported once the manager becomes idle.
     */
    override fun pauseDownloads() {
        synchronized(this) {
            // Resumed to None cancels a pending resume, so pausing before the next download change
            // reports neither transition. Early returns skip the base call.
            pendingState = when (pendingState) {
                OfflineState.None -> {
                    if (downloadsPaused) return
                    OfflineState.Paused
                }

                OfflineState.Resumed -> OfflineState.None
                // Avoid pausing more than once
                OfflineState.Paused -> return
            }
            super.pauseDownloads()
        }
    }

    /**
     * Resumes downloads; the resumption is stored and reported on the next download change.
     */
    override fun resumeDownloads() {
        synchronized(this) {
            // Paused to None cancels a pending pause, so resuming before idle reports neither
            // transition. Early returns skip the base call.
            pendingState = when (pendingState) {
                OfflineState.None -> {
                    if (!downloadsPaused) return
                    OfflineState.Resumed
                }

                // Avoid resuming more than once
                OfflineState.Resumed -> return
                OfflineState.Paused -> OfflineState.None
            }
            super.resumeDownloads()
        }
    }

    override fun setRequirements(requirements: Requirements) {
        // Only the provider is updated; getRequirements reads the result back from it.
        bitmovinRequirementsProvider.initScheduler(requirements, context)
    }

    /**
     * Backed by a HashSet: adding the same listener twice returns false and it is still notified
     * once.
     */
    open fun addOfflineStateListener(offlineStateListener: OfflineStateListener): Boolean {
        return offlineStateListeners.add(offlineStateListener)
    }

    open fun removeOfflineStateListener(offlineStateListener: OfflineStateListener): Boolean {
        return offlineStateListeners.remove(offlineStateListener)
    }

    /**
     * Subtype of ExoPlayer's [DownloadManager.InternalHandler] which:
     * - only lets downloads run while the license is valid,
     * - syncs tasks on request,
     * - marks recoverable download failures with a distinct failure reason.
     *
     * @param thread The [HandlerThread] to associate with the internal handler.
     * @param downloadIndex ExoPlayer [WritableDownloadIndex].
     * @param downloaderFactory ExoPlayer [DownloaderFactory].
     * @param mainHandler The [Handler] for this object's thread.
     * @param maxParallelDownloads The maximum number of concurrent downloads.
     * @param minRetryCount The minimum retry count.
     * @param downloadsPaused Whether downloads start paused.
     * @param bitmovinLicenseProvider For validating whether the license is valid.
     */
    private class InternalHandler(
        thread: HandlerThread,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler,
        maxParallelDownloads: Int,
        minRetryCount: Int,
        downloadsPaused: Boolean,
        private val bitmovinLicenseProvider: LicenseProvider
    ) : DownloadManager.InternalHandler(
        thread,
        downloadIndex,
        downloaderFactory,
        mainHandler,
        maxParallelDownloads,
        minRetryCount,
        downloadsPaused
    ) {
        // Update ExoPlayer's internal handler check to validate the license state
        // as well.
        override fun canDownloadsRun(): Boolean {
            return bitmovinLicenseProvider.isLicenseValid() && super.canDownloadsRun()
        }

        // Syncs tasks when requested through [requestSyncTasks].
        override fun handleMessage(message: Message) {
            when (message.what) {
                1001 -> { syncTasks(); mainHandler.obtainMessage(DownloadManager.MSG_PROCESSED, 1, downloads.size).sendToTarget() }
                else -> super.handleMessage(message)
            }
        }

        /**
         * Builds the finished download itself: completed when e is null, failed otherwise.
         */
        override fun onDownloadTaskStopped(download: Download, e: Exception?) {
            var newDownloadState = Download.STATE_FAILED

            if (e == null) {
                newDownloadState = Download.STATE_COMPLETED
            }

            // Stays FAILURE_REASON_NONE when there is no exception.
            var failureReason = Download.FAILURE_REASON_NONE
            if (e != null) {
                // 1001 marks a recoverable failure, FAILURE_REASON_UNKNOWN any other failure
                if (ExceptionUtil.isRecoverable(e)) {
                    failureReason = 1001
                } else {
                    failureReason = Download.FAILURE_REASON_UNKNOWN
                }
            }

            // Only the second, fourth and seventh arguments differ from download: new state,
            // current time and failure reason.
            val updatedDownload = Download(
                download.request,
                newDownloadState,
                download.startTimeMs,
                System.currentTimeMillis(),
                download.contentLength,
                download.stopReason,
                failureReason,
                download.progress
            )

            downloads.removeAt(getDownloadIndex(updatedDownload.request.id))
            try {
                downloadIndex.putDownload(updatedDownload)
            } catch (e: IOException) {
                // A failed index write is only logged; the update is still posted below.
                Log.e("Bitmovin", "Failed to update index.", e)
            }
            // Copied so the posted update is a snapshot that later changes to downloads on this
            // thread cannot alter.
            val downloadUpdate: DownloadManager.DownloadUpdate = DownloadManager.DownloadUpdate(
                updatedDownload,
                false,
                ArrayList(downloads), /* downloads= */
                e
            )
            // Posted to mainHandler, so the update is handled on that handler's thread, not this
            // one.
            mainHandler.obtainMessage(DownloadManager.MSG_DOWNLOAD_UPDATE, downloadUpdate).sendToTarget()
        }
    }
}
