package com.bitmovin.player.offline

import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig

/**
 * One downloadable source: its config, and the id of its folder below the root folder given to the
 * content manager.
 */
class OfflineContent(
    val contentID: String,
    val rootFolder: String,
    val sourceConfig: SourceConfig,
    val resourceIdentifierCallback: ResourceIdentifierCallback? = null,
) {
    override fun equals(other: Any?): Boolean =
        other is OfflineContent && other.contentID == contentID && other.rootFolder == rootFolder &&
            other.sourceConfig.url == sourceConfig.url

    override fun hashCode(): Int = (contentID + rootFolder + sourceConfig.url).hashCode()
}
