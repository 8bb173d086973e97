package com.bitmovin.player.core.offlinecontent

import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.offline.OfflineContent
import java.io.File

/** The content's own folder, below its root folder. */
internal fun OfflineContent.getFolder(): String = File(rootFolder, contentID).path

/** The downloaded media. */
internal fun OfflineContent.getCacheDirectory(): File = File(getFolder(), "cache")

/** The download manager's state files. */
internal fun OfflineContent.getExoDownloadDirectory(): File = File(getFolder(), "exo")

internal fun OfflineContent.getMaxSimultaneousDownloadCount(): Int =
    OfflineContentManager.offlineConfig.maxSimultaneousDownloads

internal fun OfflineContent.getMaxRetryCount(): Int = OfflineContentManager.offlineConfig.maxRetryCount
