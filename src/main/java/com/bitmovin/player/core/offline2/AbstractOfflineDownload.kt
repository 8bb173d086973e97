/*
 * Drives the downloads of one offline content on top of a download manager obtained from
 * DownloadCoordinator. At construction it starts an IO handler thread, registers the manager,
 * offline-state and progress listeners, and posts preparation of the download helper to that
 * thread. When preparation succeeds, initialize reads the saved track states, replays every entry
 * of the download index through the manager listener, marks the download ready and schedules a
 * progress update. Manager callbacks go through guard methods that take the read lock and return
 * at once after release has set released under the write lock. Subclasses supply the helper,
 * handle loaded track states and extend update handling, while this class builds thumbnail
 * requests and tracks one option entry state.
 */
package com.bitmovin.player.core.offline2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.DownloadHelper
import com.bitmovin.android.exoplayer2.offline.DownloadManager
import com.bitmovin.android.exoplayer2.offline.DownloadRequest
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSource
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.core.datasource.ContextDataSourceFactory
import com.bitmovin.player.core.diagnostics.WarningCallback
import com.bitmovin.player.core.download.TrackStateFile
import com.bitmovin.player.core.download.TrackRecord
import com.bitmovin.player.core.download2.OfflineStateListener
import com.bitmovin.player.core.resource.mapCallback
import com.bitmovin.player.core.factory2.MimeType
import com.bitmovin.player.core.offlinecontent.DownloadTrackDeserializers
import com.bitmovin.player.core.offlinecontent.getCacheDirectory
import com.bitmovin.player.core.offlinecontent.getCustomData
import com.bitmovin.player.core.offlinecontent.getTrackStateFile
import com.bitmovin.player.core.download.DownloadTrack
import com.bitmovin.player.core.offlineoptions.ThumbnailDownloadOption
import com.bitmovin.player.offline.OfflineContent
import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

@Suppress("TooManyFunctions")
internal abstract class AbstractOfflineDownload(
    protected val offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    val downloadType: String,
    warningCallback: WarningCallback,
) : OfflineContentController {
    private var listener: OfflineDownloadListener? = null
    /**
     * ready and failed are set by initialize and handleGeneralError, and read by isReady and
     * hasFailed.
     */
    private var ready: Boolean = false
    private var failed: Boolean = false
    /**
     * paused is flipped only by pause and resume, so each pause or resume transition reaches the
     * listener once; it is read and written without taking the lock.
     */
    private var paused: Boolean = false
    /**
     * released is written only under the write lock in release and checked under the read lock by
     * initialize, refreshIfReady and every download callback guard.
     */
    private var released: Boolean = false

    private val dataSourceFactory: DataSource.Factory = ContextDataSourceFactory(context, userAgent, null, warningCallback)
    /**
     * Reads go through the cache in this content's cache directory and fetch misses from
     * dataSourceFactory; when the content has a resourceIdentifierCallback, its mapped form builds
     * every cache key.
     */
    private val cacheDataSourceFactory: CacheDataSource.Factory = CacheDataSource.Factory().apply {
        setCache(SimpleCacheProvider.getCache(offlineContent.getCacheDirectory()))
        setUpstreamDataSourceFactory(dataSourceFactory)
        offlineContent.resourceIdentifierCallback?.let { callback ->
            val newResolver = callback.mapCallback()
            setCacheKeyFactory { newResolver(it) }
        }
    }

    val uri: Uri = Uri.parse(offlineContent.sourceConfig.url)
    /**
     * Built by the abstract factory while this constructor runs, so a subclass implementation must
     * not rely on the subclass's own properties, which are not yet initialized at that point.
     */
    protected val downloadHelper = createDownloadHelper(cacheDataSourceFactory, context)

    /**
     * Read once by loadTrackStates during initialize.
     */
    private val trackStateFile = TrackStateFile(getTrackStateFile(offlineContent))

    /**
     * The read side is held by initialize and the callback guards, the write side only by release,
     * so release waits for running callbacks, and callbacks arriving later see released and
     * return.
     */
    private val lock = ReentrantReadWriteLock()

    /**
     * One option entry state for this download; changed by resetState, updateStateFromTrack and
     * updateState, and copied into the entry made by createThumbnailEntry.
     */
    @JvmField
    protected var state = OfflineOptionEntryState.NotDownloaded

    /**
     * Listeners added to this manager in init are removed again in release.
     */
    private val downloadManager = DownloadCoordinator.getOrCreateDownloadManager(
        offlineContent,
        context,
        userAgent,
        warningCallback,
    )

    protected val progressTracker = DownloadUtils.createProgressTracker(downloadManager, 1000L)
    /**
     * Started in init and quit in release; helper preparation and progress updates are posted to
     * it instead of running on the caller's thread.
     */
    private val ioThread = HandlerThread("trackStateIOHandler")
    /**
     * Assigned in init only after ioThread.start(), because the thread's looper exists only once
     * the thread runs.
     */
    private val handler: Handler

    /**
     * Turns the manager's suspend and resume into pause and resume, which ignore repeats through
     * paused.
     */
    private val offlineStateListener = object : OfflineStateListener {
        override fun onResumed() {
            resume()
        }

        override fun onSuspended() {
            pause()
        }
    }

    private val downloadManagerListener = object : DownloadManager.Listener {
        override fun onInitialized(downloadManager: DownloadManager) {
            refreshIfReady()
        }

        // A failed download becomes an error; every other state goes to the update path.
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            when (download.state) {
                Download.STATE_FAILED -> handleDownloadFailed(download, finalException)
                else -> handleDownloadUpdated(download)
            }
        }

        override fun onDownloadRemoved(manager: DownloadManager, download: Download) {
            handleDownloadRemoved(download)
        }
    }

    /**
     * Progress is forwarded on every tick, and at 100 or above the listener also gets onCompleted
     * and the tracker is reset; for example, 99.5 only reports progress, while 100.0 reports
     * progress and then completion.
     */
    private val progressListener: (Float) -> Unit = { progress ->
        notifyProgress(progress)
        if (progress >= 100f) {
            notifyCompleted()
            progressTracker.reset()
        }
    }

    /**
     * On success the helper's result is processed by initialize; an IOException marks the download
     * not ready and failed.
     */
    private val prepareCallback = object : DownloadHelper.Callback {
        override fun onPrepared(helper: DownloadHelper) {
            initialize()
        }

        override fun onPrepareError(helper: DownloadHelper, e: IOException) {
            handleGeneralError(e)
        }
    }

    private fun prepareDownloadHelper() {
        downloadHelper.prepare(prepareCallback)
    }

    /**
     * An unreadable state file reports FileAccessDenied with the file's absolute path and skips
     * onTrackStatesLoaded entirely.
     */
    private fun loadTrackStates() {
        val tracks = try {
            trackStateFile.readTracks(*DownloadTrackDeserializers.DESERIALIZERS)
        } catch (e: IOException) {
            sendError(OfflineErrorCode.FileAccessDenied, trackStateFile.file.absolutePath)
            return
        }
        onTrackStatesLoaded(tracks)
    }

    protected abstract fun onStart()
    protected abstract fun createDownloadHelper(dataSourceFactory: DataSource.Factory, context: Context): DownloadHelper
    protected abstract fun onTrackStatesLoaded(tracks: Array<TrackRecord>)

    /**
     * Feeds each stored download through onDownloadChanged with no exception, so downloads stored
     * in the index update progress and state as live events would; a failing index read is only
     * printed, and initialize still goes on to set ready.
     */
    private fun loadDownloadIndex() {
        try {
            downloadManager.getDownloadIndex().getDownloads().use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val download = cursor.download
                        downloadManagerListener.onDownloadChanged(downloadManager, download, null)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the IO thread, and progress is pushed only when the tracker computes a positive
     * value, so a value of 0.0 sends nothing.
     */
    private fun scheduleDownloadUpdate() {
        handler.post {
            if (progressTracker.calculateProgress() > 0.0) {
                updateProgress()
            }
        }
    }

    /**
     * Order matters: subclasses prepare in onBeforeInitialize, track states load before the index
     * replay, and only then is ready set. The update is scheduled here only if the manager is
     * already initialized; otherwise onInitialized schedules it through refreshIfReady.
     */
    private fun initialize() {
        lock.read {
            if (released) return

            onBeforeInitialize()
            loadTrackStates()
            loadDownloadIndex()

            this.ready = true
            this.failed = false

            if (downloadManager.isInitialized()) {
                scheduleDownloadUpdate()
            }
        }
    }

    /**
     * Called when the manager finishes initializing; before initialize has set ready it does
     * nothing.
     */
    private fun refreshIfReady() {
        lock.read {
            if (released) return
            if (isReady()) {
                scheduleDownloadUpdate()
            }
        }
    }

    override fun setListener(listener: OfflineDownloadListener?) {
        this.listener = listener
    }

    /**
     * Null when the source has no thumbnail track; otherwise the entry carries the current state.
     */
    fun createThumbnailEntry(): DownloadTrack<*>? {
        return offlineContent.sourceConfig.thumbnailTrack?.let { thumbnail ->
            ThumbnailDownloadOption(thumbnail.id, state = state)
        }
    }

    /**
     * Returns true only if state was something other than NotDownloaded; for example, Downloaded
     * gives true and NotDownloaded gives false.
     */
    protected fun resetState(): Boolean {
        val previousState = state
        state = OfflineOptionEntryState.NotDownloaded
        return previousState != state
    }

    open fun updateProgress() {
        progressTracker.updateProgress()
    }

    protected fun notifyCompleted() {
        listener?.onCompleted()
    }

    protected fun notifyStopped() {
        listener?.onStopped()
    }

    /**
     * A second call returns at once. Under the write lock it detaches all listeners, resets and
     * releases the tracker, drops every pending post on the handler and stops the IO thread.
     */
    override fun release() {
        lock.write {
            if (released) return
            released = true
            listener = null
            downloadManager.removeListener(downloadManagerListener)
            downloadManager.removeOfflineStateListener(offlineStateListener)
            progressTracker.setProgressListener(null)
            progressTracker.reset()
            progressTracker.release()
            handler.removeCallbacksAndMessages(null)
            ioThread.quit()
        }
    }

    protected open fun onBeforeInitialize() {}

    protected fun resume() {
        if (!paused) {
            return
        }

        paused = false
        listener?.onResumed()
    }

    protected fun pause() {
        if (paused) {
            return
        }

        paused = true
        listener?.onPaused()
    }

    private fun handleDownloadUpdated(download: Download) {
        lock.read {
            if (released) return
            onDownloadUpdated(download)
        }
    }

    /**
     * Queued, downloading and removing downloads (Suspended, Downloading and Deleting in
     * toOfflineState) add a tracker task. The tracker runs while any task is downloading. Otherwise
     * it stops and reports progress once more so the last value reaches the listener.
     */
    protected open fun onDownloadUpdated(download: Download) {
        when (download.state) {
            Download.STATE_QUEUED,
            Download.STATE_DOWNLOADING,
            Download.STATE_REMOVING,
            -> progressTracker.addTask(download.request.id)
        }

        if (progressTracker.hasDownloadingTasks()) {
            progressTracker.start()
        } else {
            progressTracker.stop()
            progressTracker.updateProgress()
        }
    }

    private fun handleDownloadRemoved(download: Download) {
        lock.read {
            if (released) return
            onDownloadRemoved(download)
        }
    }

    /**
     * Drops the task and stops the tracker once no task is downloading; unlike onDownloadUpdated,
     * it pushes no final progress value.
     */
    protected open fun onDownloadRemoved(download: Download) {
        progressTracker.removeTask(download.request.id)
        if (!progressTracker.hasDownloadingTasks()) {
            progressTracker.stop()
        }
    }

    private fun handleDownloadFailed(download: Download, throwable: Exception?) {
        lock.read {
            if (released) return
            notifyError(download, throwable)
        }
    }

    protected open fun notifyError(download: Download, throwable: Exception?) {
        // 1001 is the failure reason reported when storage runs out
        if (download.failureReason == 1001) {
            sendError(OfflineErrorCode.InsufficientStorage)
        } else {
            // The message comes from the exception, so it is null when the exception or its
            // message is null.
            sendError(OfflineErrorCode.DownloadFailed, throwable?.message, throwable)
        }
    }

    /**
     * Clears ready and sets failed before reporting General with the exception's localized
     * message.
     */
    private fun handleGeneralError(throwable: Exception) {
        lock.read {
            if (released) return

            ready = false
            failed = true
            sendError(OfflineErrorCode.General, throwable.localizedMessage, throwable)
        }
    }

    override fun hasFailed() = failed
    override fun isReady() = ready

    /**
     * Both a thumbnail track and a thumbnail action must exist; only Delete yields an id, the
     * prefixed "thumb" id that getOptionRequests uses for the download request.
     */
    override fun getRemovedOptionIds(offlineOptions: OfflineContentOptions): List<String> {
        offlineContent.sourceConfig.thumbnailTrack ?: return emptyList()
        val thumbnailAction = offlineOptions.thumbnailOption?.action ?: return emptyList()

        return when (thumbnailAction) {
            OfflineOptionEntryAction.Delete -> listOf(getPrefixedId("thumb"))
            else -> emptyList()
        }
    }

    /**
     * Only Download yields a request: a WebVTT-typed request for the thumbnail URL under the
     * prefixed "thumb" id, carrying the content's custom data.
     */
    override fun getOptionRequests(offlineOptions: OfflineContentOptions): List<DownloadRequest> {
        val thumbnailTrack = offlineContent.sourceConfig.thumbnailTrack ?: return emptyList()
        val thumbnailAction = offlineOptions.thumbnailOption?.action ?: return emptyList()
        val thumbnailCustomData = getCustomData(offlineContent)

        return when (thumbnailAction) {
            OfflineOptionEntryAction.Download ->
                listOf(
                    DownloadRequest.Builder(
                        getPrefixedId("thumb"),
                        Uri.parse(
                            thumbnailTrack.url,
                        ),
                    )
                        .setMimeType(MimeType.SubtitleMimeType.WebVtt.mimeType)
                        .setData(thumbnailCustomData)
                        .build(),
                )

            else -> emptyList()
        }
    }

    /**
     * Only thumbnail records are applied; any other track returns false and leaves state
     * unchanged.
     */
    protected fun updateStateFromTrack(trackRecord: TrackRecord): Boolean {
        when (trackRecord.track) {
            is ThumbnailDownloadOption -> {
                state = trackRecord.state.toOfflineState()
                return true
            }
        }
        return false
    }

    /**
     * Returns true when the state changed. A Failed state survives a following STATE_QUEUED; see
     * nextOfflineState.
     */
    protected fun updateState(download: Download): Boolean {
        val previousState = state
        state = nextOfflineState(previousState, download.state)
        return previousState != state
    }

    protected fun notifyProgress(progress: Float) {
        listener?.onProgress(progress)
    }

    protected fun sendError(code: OfflineErrorCode, message: String? = null, throwable: Exception? = null) {
        listener?.onError(code, message, throwable)
    }

    /**
     * For period 0, group 1 and stream 2, the id is the content prefix followed by "0:1:2".
     */
    protected fun getStreamId(streamKey: StreamKey): String {
        return getPrefixedId(toStreamKeyString(streamKey))
    }

    private fun getPrefixedId(id: String): String {
        return buildIdForContent(id, offlineContent)
    }

    /**
     * Order matters: the thread starts before the handler is made, and the listeners are attached
     * before preparation is posted. onStart runs last, after preparation has already been queued
     * on the IO thread.
     */
    init {
        ioThread.start()
        handler = createHandler(ioThread)
        downloadManager.addOfflineStateListener(offlineStateListener)
        downloadManager.addListener(downloadManagerListener)
        progressTracker.setProgressListener(progressListener)
        handler.post { prepareDownloadHelper() }
        onStart()
    }
}
