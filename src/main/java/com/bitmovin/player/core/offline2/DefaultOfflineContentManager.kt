/*
 * Spreads one offline content's work across the caller's thread, the main looper, and a private
 * HandlerThread that is started at construction. Each download change updates the track state
 * file, and for DRM sources it also reaches the licence updater on that thread. Listener callbacks
 * are posted to the main looper. getOptions polls until the handler is ready. process issues
 * removals before additions. The licence thread lives until release(), which also detaches the
 * download listener and releases the handler.
 */
package com.bitmovin.player.core.offline2

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.DownloadManager
import com.bitmovin.android.exoplayer2.util.Util
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.exception.DrmLicenseKeyExpiredException
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.diagnostics.WarningCallback
import com.bitmovin.player.core.factory2.MimeType
import com.bitmovin.player.core.license.LicenseStoreFactory
import com.bitmovin.player.core.media.DrmLicenseHelper
import com.bitmovin.player.core.offline3.DownloadTrackStateUpdater
import com.bitmovin.player.core.offline3.DrmLicenseUpdater
import com.bitmovin.player.core.offline3.FileSizeCalculator
import com.bitmovin.player.core.offline3.OfflineDownloadTask
import com.bitmovin.player.core.offline3.OfflineErrorMapper
import com.bitmovin.player.core.offline3.createOfflineDownloadTask
import com.bitmovin.player.core.offline3.NetworkConnectivity
import com.bitmovin.player.core.offlinecontent.getCacheDirectory
import com.bitmovin.player.core.offlinecontent.getDataDirectory
import com.bitmovin.player.core.offlinecontent.getFolder
import com.bitmovin.player.offline.OfflineContent
import java.io.File

/**
 * The content manager of one source: its [OfflineDownloadHandler] offers the options and turns
 * their actions into requests, which the content's download manager from [DownloadCoordinator]
 * carries out; the handler's reports reach the listener on the main thread.
 */
internal class DefaultOfflineContentManager(
    private val sourceConfig: SourceConfig,
    rootFolder: String,
    contentId: String,
    private val listener: OfflineContentManagerListener,
    context: Context,
) : OfflineContentManager {
    /**
     * Every listener call in this class goes through this handler, so listeners run on the main
     * thread even when the event starts on the licence thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val network = NetworkConnectivity(context)
    private val userAgent = Util.getUserAgent(context, context.packageName)
    /**
     * This no-op callback drops warnings from the handler and the download manager.
     */
    private val warningCallback = WarningCallback { _, _ -> }
    private val content = OfflineContent(contentId, rootFolder, sourceConfig)
    /**
     * The handler gets the source kind as a MimeType, mapped by toMimeType at the end of this
     * class.
     */
    private val handler = OfflineDownloadHandler(content, userAgent, context, sourceConfig.type.toMimeType(), warningCallback)
    /**
     * The manager comes from DownloadCoordinator rather than being built here. downloadListener is
     * attached to it in init and removed in release().
     */
    private val downloadManager = DownloadCoordinator.getOrCreateDownloadManager(content, context, userAgent, warningCallback)

    /**
     * Started at construction and quit only in release(), so each instance keeps a thread alive
     * until it is released.
     */
    private val ioThread = HandlerThread("OfflineLicenseHandler").apply { start() }
    private val ioHandler = Handler(ioThread.looper)

    /** Downloads the offline DRM licence once the content's downloads complete. */
    private val drmLicenseUpdater = DrmLicenseUpdater().apply {
        // A licence update failure is reported with only its first parameter as the message, or
        // null when there are no parameters.
        initialize(ioHandler, userAgent) { _, code, params -> reportError(code, params.firstOrNull()) }
    }
    /** Keeps the states of the content's tracks in its track state file. */
    private val trackStateUpdater = DownloadTrackStateUpdater(ioHandler)
    private val downloadListener = object : DownloadManager.Listener {
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            // Track states are updated on every change, whatever state the download is in.
            trackStateUpdater.updateTrackStatesAsync(content, download)
            // When the source has a DRM config, every change is posted to the licence updater on
            // the licence thread. Sources without one never touch the updater.
            if (sourceConfig.drmConfig != null) ioHandler.post { drmLicenseUpdater.onDownloadCompleted(content, download) }
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            trackStateUpdater.removeTrackStatesAsync(content, download)
        }
    }

    init {
        downloadManager.addListener(downloadListener)
        // The handler's reports are forwarded to the public listener. onPaused becomes
        // onSuspended, and onStopped is not forwarded.
        handler.setListener(object : OfflineDownloadListener {
            // handler.getOptions() is called when the posted block runs on the main thread, not
            // when completion is reported.
            override fun onCompleted() = onMain { listener.onCompleted(sourceConfig, handler.getOptions()) }
            override fun onStopped() = Unit
            override fun onResumed() = onMain { listener.onResumed(sourceConfig) }
            override fun onPaused() = onMain { listener.onSuspended(sourceConfig) }
            override fun onProgress(progress: Float) = onMain { listener.onProgress(sourceConfig, progress) }
            // The message falls back to the exception's message and then to an empty string before
            // OfflineErrorMapper maps the event.
            override fun onError(code: OfflineErrorCode, message: String?, exception: Exception?) =
                onMain { listener.onError(sourceConfig, OfflineErrorMapper.mapError(OfflineEvent.Error(code, message ?: exception?.message ?: "", exception))) }
        })
    }

    /**
     * Wraps a code and message in an anonymous ErrorEvent and delivers it on the main thread.
     * Licence update and renewal failures use it.
     */
    private fun reportError(code: ErrorCode, message: String?) = onMain {
        listener.onError(sourceConfig, object : ErrorEvent {
            override val code = code
            override val message = message
        })
    }

    /**
     * This always posts, even from the main thread, so a listener call never runs inside the
     * caller's own stack.
     */
    private fun onMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    /** Waits for the handler to know the content's tracks; a failure reaches the listener as an error. */
    override fun getOptions() {
        when {
            // The options are read when the posted block runs, not at the moment readiness was
            // seen.
            handler.isReady() -> onMain { listener.onOptionsAvailable(sourceConfig, handler.getOptions()) }
            // While the handler is neither ready nor failed, this re-posts getOptions every 50 ms
            // on the main looper. Once it has failed, nothing more is posted.
            !handler.hasFailed() -> mainHandler.postDelayed({ getOptions() }, 50)
        }
    }

    override fun process(offlineContentOptions: OfflineContentOptions) {
        // With no connection this throws before any download is removed or added.
        if (!network.isNetworkConnected()) throw NoConnectionException()
        // Removals reach the download manager before any new request is added.
        handler.getRemovedOptionIds(offlineContentOptions).forEach { downloadManager.removeDownload(it) }
        handler.getOptionRequests(offlineContentOptions).forEach { downloadManager.addDownload(it) }
    }

    /** With DRM, the stored offline licence must still have time left. */
    override fun getOfflineSourceConfig(): OfflineSourceConfig {
        val drmConfig = sourceConfig.drmConfig
        // The licence file is read only when a DRM config exists; a missing file gives null.
        val license = drmConfig?.let { LicenseStoreFactory.create(content.getDataDirectory()).getLicense() }
        // A DRM source with no stored licence still gets a config, because only a stored licence
        // is checked.
        if (drmConfig != null && license != null) {
            val durations = DrmLicenseHelper.getLicenseDurations(license, userAgent, drmConfig.licenseUrl)
            // A first duration of zero or below throws; for example, 0 throws while 1 passes.
            if (durations.first <= 0) throw DrmLicenseKeyExpiredException()
        }
        // SourceConfigMapper later treats the parent of this cache directory as the content folder
        // when it looks up the downloaded tracks.
        return OfflineSourceConfig(sourceConfig.url, sourceConfig.type, content.getCacheDirectory(), content.resourceIdentifierCallback)
            .also { it.drmConfig = sourceConfig.drmConfig }
    }

    /** Renews (or releases and fetches anew) the offline licence on the licence thread. */
    override fun renewOfflineLicense() {
        // The check runs on the caller's thread, so a missing connection throws before any task is
        // posted.
        if (!network.isNetworkConnected()) throw NoConnectionException()
        val task = createOfflineDownloadTask(content, userAgent, emptyList())
        task.setListener(object : OfflineDownloadTask.DownloadCallback {
            // licenseLoaded is not passed on, so every completion reaches the listener as
            // onDrmLicenseUpdated.
            override fun onComplete(contentId: String, licenseLoaded: Boolean) = onMain { listener.onDrmLicenseUpdated(sourceConfig) }
            // Failures are reported as DrmGeneral, with the exception's message.
            override fun onError(contentId: String, exception: Exception) =
                reportError(OfflineErrorCode.DrmGeneral, exception.message)
        })
        // The task runs on the licence thread. Both of its callbacks post back to the main looper.
        ioHandler.post(task)
    }

    override fun suspend() = downloadManager.pauseDownloads()

    override fun resume() = downloadManager.resumeDownloads()

    override fun deleteAll() {
        downloadManager.removeAllDownloads()
        downloadManager.resetStateStore()
    }

    override fun release() {
        // The listener is detached first, so later download changes no longer reach the track
        // state or licence updaters.
        downloadManager.removeListener(downloadListener)
        handler.release()
        // quitSafely lets already-due licence and track state work finish. Delayed work and
        // anything posted afterwards is dropped.
        ioThread.quitSafely()
    }

    override fun getUsedStorage(): Long = FileSizeCalculator.computeSize(File(content.getFolder()))

    /**
     * Exhaustive over SourceType with no else branch, so a new source type must be mapped here.
     * Progressive is always passed on as MP4.
     */
    private fun SourceType.toMimeType(): MimeType = when (this) {
        SourceType.Dash -> MimeType.Dash
        SourceType.Hls -> MimeType.Hls
        SourceType.Smooth -> MimeType.SmoothStreaming
        SourceType.Progressive -> MimeType.Progressive.Mp4
    }
}
