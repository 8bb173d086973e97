/*
 * Creates the offline download manager from a context, a writable download index, a downloader
 * factory and three files. The files back the persisted download state, the completed task count
 * and the completed task weight.
 */
package com.bitmovin.player.core.download2

import android.content.Context
import com.bitmovin.android.exoplayer2.offline.DownloaderFactory
import com.bitmovin.android.exoplayer2.offline.WritableDownloadIndex
import java.io.File

internal object OfflineDownloadManagerFactory {
    fun create(
        context: Context,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        downloadStateFile: File,
        completedTaskCountFile: File,
        completedTaskWeightFile: File
    ): OfflineDownloadManager {
        // Each call builds a new manager.
        return OfflineDownloadManager(
            context,
            downloadIndex,
            downloaderFactory,
            downloadStateFile,
            completedTaskCountFile,
            completedTaskWeightFile
        )
    }
}
