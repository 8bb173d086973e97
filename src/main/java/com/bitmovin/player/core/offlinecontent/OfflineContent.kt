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

/** The states of the content's downloaded tracks. */
internal fun getTrackStateFile(content: OfflineContent): File = File(content.getFolder(), "track_state")

/** Prefixes the ids of the content's download requests. */
internal fun getContentIdPrefix(content: OfflineContent): String = content.contentID + "-"

/** Stored with each download request: where the content lives (root folder, then content id). */
internal fun getCustomData(content: OfflineContent): ByteArray =
    (content.rootFolder + "\n" + content.contentID).toByteArray(Charsets.UTF_8)

/** The content's own data, such as its DRM licence. */
internal fun OfflineContent.getDataDirectory(): File = File(getFolder(), "data")
