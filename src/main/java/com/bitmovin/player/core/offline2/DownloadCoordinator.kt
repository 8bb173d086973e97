/*
 * Builds download managers for offline content and combines their state into single views such as
 * current downloads, idle state and unmet requirements. getOrCreateDownloadManager creates a
 * manager the first time a content folder is seen and wires it to a cache, a downloader factory
 * using the shared segment pool, and every registered listener. The coordinator also serves as the
 * managers' license and scheduler provider: isLicenseValid returns the last value given to
 * setEnabled. createScheduler hands every caller one GatedRequirementsScheduler whose state
 * changes fan out to all collected watcher listeners and to the optional RequirementsListener.
 * initScheduler replaces that watcher when the requirements change and resizes the segment pool to
 * the configured limit.
 */
package com.bitmovin.player.core.offline2

import android.annotation.SuppressLint
import android.content.Context
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.DownloadManager
import com.bitmovin.android.exoplayer2.scheduler.Requirements
import com.bitmovin.android.exoplayer2.scheduler.RequirementsWatcher
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.core.datasource.DefaultHttpDataSourceFactory
import com.bitmovin.player.core.diagnostics.WarningCallback
import com.bitmovin.player.core.download2.OfflineContentDownloaderFactory
import com.bitmovin.player.core.download2.DatabaseDownloadIndex
import com.bitmovin.player.core.download2.OfflineDownloadManager
import com.bitmovin.player.core.download2.OfflineDownloadManagerFactory
import com.bitmovin.player.core.offline.GatedRequirementsScheduler
import com.bitmovin.player.core.offline3.RequirementsListener
import com.bitmovin.player.core.offlinecontent.getCacheDirectory
import com.bitmovin.player.core.offlinecontent.getExoDownloadDirectory
import com.bitmovin.player.core.offlinecontent.getFolder
import com.bitmovin.player.core.offlinecontent.getMaxRetryCount
import com.bitmovin.player.core.offlinecontent.getMaxSimultaneousDownloadCount
import com.bitmovin.android.exoplayer2.database.StandaloneDatabaseProvider
import com.bitmovin.player.core.scheduling.LicenseProvider
import com.bitmovin.player.core.scheduling.SchedulerFactory
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.service.BitmovinDownloadService
import java.io.File
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Keeps one OfflineDownloadManager per absolute download folder and shares one listener set, one
 * segment executor and one requirements watcher across all of them. The manager map, its getters
 * and the listener set are guarded by synchronized(downloadManagers).
 */
internal object DownloadCoordinator : LicenseProvider, DownloadManager.Listener, SchedulerFactory {

    /**
     * Created lazily by createScheduler and replaced by initScheduler, both while holding lock.
     */
    @SuppressLint("StaticFieldLeak")
    private var scheduler: RequirementsWatcher? = null

    /**
     * Optional extra receiver of requirement state changes, called after every watcher listener in
     * notifyRequirementsStateChanged.
     */
    @SuppressLint("StaticFieldLeak")
    private var requirementsListener: RequirementsListener? = null

    /**
     * Returned by isLicenseValid; false until setEnabled(true) is called.
     */
    private var enabled: Boolean = false

    /**
     * Keyed by absolute folder, so a relative and an absolute path to the same folder share one
     * manager.
     */
    private val downloadManagers = HashMap<File, OfflineDownloadManager>()

    /**
     * Listeners attached to every manager, including managers created later; the init block adds
     * the coordinator itself first.
     */
    private val listeners = HashSet<DownloadManager.Listener>()

    /**
     * Core and maximum size both start at the configured simultaneous segment limit and are
     * resized in initScheduler. The deque is unbounded, so extra segment tasks queue instead of
     * being rejected. Threads above the core size end after 5 idle seconds.
     */
    private val segmentExecutor = ThreadPoolExecutor(
        OfflineContentManager.offlineConfig.maxSimultaneousSegmentDownloads,
        OfflineContentManager.offlineConfig.maxSimultaneousSegmentDownloads,
        5, TimeUnit.SECONDS, LinkedBlockingDeque()
    )

    /**
     * Guards creation and replacement of scheduler in createScheduler and initScheduler.
     */
    private val lock = ReentrantLock()

    /**
     * Runs on first access to the object, so the coordinator is registered as license and
     * requirements provider before it creates any manager.
     */
    init {
        listeners.add(this)
        OfflineDownloadManager.bitmovinLicenseProvider = this
        OfflineDownloadManager.bitmovinRequirementsProvider = this
    }

    /**
     * Every listener passed to createScheduler. None is removed here, so each one keeps getting
     * state changes from whichever watcher is current.
     */
    private val watcherListeners = HashSet<RequirementsWatcher.Listener>()
    /**
     * The one listener given to every GatedRequirementsScheduler built here, so replacing the
     * watcher keeps the fan-out to the same receivers.
     */
    private val watcherStateListener = RequirementsWatcher.Listener { requirementsWatcher, stateMask ->
         notifyRequirementsStateChanged(requirementsWatcher, stateMask)
    }

    /**
     * Concatenates each manager's current downloads in map iteration order; empty when no manager
     * exists.
     */
    val currentDownloads: List<Download>
        get() = synchronized(downloadManagers) {
            val result = mutableListOf<Download>()
            downloadManagers.forEach {
                result.addAll(it.value.currentDownloads)
            }
            result
        }

    /**
     * True when at least one manager has a current download; false with no managers.
     */
    val hasCurrentDownloads: Boolean
        get() = synchronized(downloadManagers) {
            if (downloadManagers.isEmpty()) {
                false
            } else {
                downloadManagers.any {
                    it.value.currentDownloads.isNotEmpty()
                }
            }
        }

    /**
     * Bitwise OR of every manager's unmet-requirement flags: one reporting 1 and another 2 gives
     * 3. Zero with no managers.
     */
    val combinedNotMetRequirements: Int
        get() = synchronized(downloadManagers) {
            var notMetRequirements = 0
            downloadManagers.forEach {
                notMetRequirements = notMetRequirements or it.value.notMetRequirements
            }
            notMetRequirements
        }

    /**
     * True with no managers; otherwise true only when every manager is idle.
     */
    val isIdle: Boolean
        get() = synchronized(downloadManagers) {
            if (downloadManagers.isEmpty()) {
                true
            } else {
                downloadManagers.all {
                    it.value.isIdle
                }
            }
        }

    /**
     * True when any manager waits for requirements; false with no managers.
     */
    val isWaitingForRequirements: Boolean
        get() = synchronized(downloadManagers) {
            if (downloadManagers.isEmpty()) {
                false
            } else {
                downloadManagers.any {
                    it.value.isWaitingForRequirements
                }
            }
        }

    /**
     * Pauses only the managers that exist now; a manager created afterwards is not paused by this
     * call.
     */
    fun pauseAll() = synchronized(downloadManagers) {
        downloadManagers.forEach {
            it.value.pauseDownloads()
        }
    }

    fun resumeAll() = synchronized(downloadManagers) {
        downloadManagers.forEach {
            it.value.resumeDownloads()
        }
    }

    /**
     * Registered on every manager through listeners, but all three callbacks do nothing.
     */
    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?,
    ) {
    }

    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
    }

    override fun onIdle(downloadManager: DownloadManager) {
    }

    /**
     * Replaces the single extra receiver; null stops that notification.
     */
    fun setRequirementsListener(requirementsListener: RequirementsListener?) {
        DownloadCoordinator.requirementsListener = requirementsListener
    }

    override fun isLicenseValid() = enabled

    /**
     * Looks up the manager for the content's absolute folder and creates it under the map lock, so
     * two callers for the same folder get one instance. The user agent and warning callback only
     * matter on creation; a later call with other values gets the existing manager.
     */
    fun getOrCreateDownloadManager(
        offlineContent: OfflineContent,
        context: Context,
        userAgent: String,
        warningCallback: WarningCallback = WarningCallback { _, _ -> },
    ): OfflineDownloadManager {
        val downloadFolder = getDownloadFolder(offlineContent)

        synchronized(downloadManagers) {
            if (!downloadManagers.containsKey(downloadFolder)) {
                // The manager gets the application context rather than the caller's, since this
                // object keeps the manager after the call.
                val appContext = context.applicationContext
                createDownloadManager(offlineContent, appContext, userAgent, warningCallback)
            }

            // Not null, because createDownloadManager stores the manager under the same
            // getDownloadFolder key.
            return downloadManagers[downloadFolder]!!
        }
    }

    /**
     * Sum of every manager's completed task count; 0 with no managers.
     */
    fun getTotalCount(): Int = synchronized(downloadManagers) {
        downloadManagers.values.map { it.getCompletedTaskCount() }.sum()
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Callers must hold the downloadManagers lock, because this writes the map.
     */
    private fun createDownloadManager(
        content: OfflineContent,
        context: Context,
        userAgent: String,
        warningCallback: WarningCallback,
    ) {
        val databaseProvider = StandaloneDatabaseProvider(context)
        // SimpleCacheProvider reuses the stored cache while its folder is locked, so managers with
        // the same cache directory share one cache.
        val cache = SimpleCacheProvider.getCache(content.getCacheDirectory())
        val dataSourceFactory = DefaultHttpDataSourceFactory(
            userAgent,
            null,
            warningCallback,
        )

        // Every downloader factory uses the shared segmentExecutor, so segment downloads of all
        // managers compete for one pool, while maxParallelDownloads limits whole downloads per
        // manager.
        val downloadManager = OfflineDownloadManagerFactory.create(
            context,
            DatabaseDownloadIndex(databaseProvider, content.getFolder()),
            OfflineContentDownloaderFactory(
                offlineContent = content,
                cache = cache,
                upstreamDataSourceFactory = dataSourceFactory,
                executor = segmentExecutor
            ),
            File(content.getExoDownloadDirectory(), "state"),
            File(content.getExoDownloadDirectory(), "count"),
            File(content.getExoDownloadDirectory(), "weight"),
        ).apply { maxParallelDownloads = content.getMaxSimultaneousDownloadCount(); minRetryCount = content.getMaxRetryCount() }

        // The map entry and the listener wiring are both set while the caller holds the map lock,
        // so other getters never see a manager without its listeners.
        downloadManagers[getDownloadFolder(content)] = downloadManager
        // Attaches listeners registered earlier through addListener, including the coordinator.
        synchronized(listeners) {
            listeners.forEach {
                downloadManager.addListener(it)
            }
        }
    }

    /**
     * Removed from the shared set and from each existing manager, so managers created later won't
     * get it either.
     */
    fun removeListener(downloadManagerListener: DownloadManager.Listener) {
        synchronized(downloadManagers) {
            listeners.remove(downloadManagerListener)
            downloadManagers.forEach { it.value.removeListener(downloadManagerListener) }
        }
    }

    /**
     * absoluteFile makes relative paths comparable as keys, but it does not resolve ".." or
     * symbolic links.
     */
    private fun getDownloadFolder(content: OfflineContent): File {
        return File(content.getFolder()).absoluteFile
    }

    /**
     * Stored in the set for future managers and added to every existing one. Adding the same
     * listener twice leaves one set entry.
     */
    fun addListener(downloadManagerListener: DownloadManager.Listener) {
        synchronized(downloadManagers) {
            listeners.add(downloadManagerListener)
            downloadManagers.forEach { it.value.addListener(downloadManagerListener) }
        }
    }

    /**
     * Records the caller's listener, then returns the shared watcher. On the first call the
     * watcher is built with the requirements getter's value, which is the service defaults because
     * no watcher exists yet. State changes reach the caller through watcherStateListener.
     */
    override fun createScheduler(
        context: Context,
        requirementsWatcherListener: RequirementsWatcher.Listener
    ): RequirementsWatcher {
        watcherListeners.add(requirementsWatcherListener)
        return lock.withLock {
            var watcher = scheduler
            if (watcher == null) {
                watcher = GatedRequirementsScheduler(context.applicationContext,
                                                     watcherStateListener,
                                                     requirements)
                scheduler = watcher
            }
            watcher
        }
    }

    private fun notifyRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, stateMask: Int) {
        watcherListeners.forEach {
            it.onRequirementsStateChanged(requirementsWatcher, stateMask)
        }
        requirementsListener?.onRequirementsStateChanged(requirementsWatcher, stateMask)
    }

    fun getRequirementsListener(): RequirementsListener? {
        return requirementsListener
    }

    /**
     * Requirements of the current watcher, or the service defaults before one exists.
     */
    val requirements: Requirements
        get() = scheduler?.requirements ?: BitmovinDownloadService.DEFAULT_REQUIREMENTS

    override fun getScheduler(): Requirements = requirements

    /**
     * Rebuilds the watcher only when the requirements differ, then restarts every manager's
     * requirements watcher so each uses the new instance. The segment pool is resized on every
     * call.
     */
    override fun initScheduler(requirements: Requirements, context: Context) {
        // The map's lock is taken first, as getOrCreateDownloadManager holds it while a new
        // manager's createScheduler takes lock.
        synchronized(downloadManagers) { lock.withLock {
            // With no watcher the comparison is against null, so the first call always builds one.
            if (requirements != scheduler?.requirements) {
                // The old watcher is stopped so it stops reporting. watcherListeners keep their
                // entries and hear from the new watcher.
                scheduler?.stop()
                scheduler = GatedRequirementsScheduler(context.applicationContext,
                                                       watcherStateListener,
                                                       requirements)

                downloadManagers.forEach { it.value.startRequirementsWatcher() }
            }
            // Read from the config on each call, so a changed limit takes effect here.
            val maxSimultaneousSegmentDownloads =
                OfflineContentManager.offlineConfig.maxSimultaneousSegmentDownloads
            // lower the core size first so that it never exceeds the maximum
            if (maxSimultaneousSegmentDownloads < segmentExecutor.corePoolSize) {
                segmentExecutor.corePoolSize = maxSimultaneousSegmentDownloads
            }
            // Growing from 2 to 4 sets the maximum to 4, then the core size to 4. Shrinking from 4
            // to 2 lowers the core size to 2 before the maximum.
            segmentExecutor.maximumPoolSize = maxSimultaneousSegmentDownloads
            segmentExecutor.corePoolSize = maxSimultaneousSegmentDownloads
        } }
    }
}
