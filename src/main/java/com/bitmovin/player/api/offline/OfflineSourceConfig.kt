package com.bitmovin.player.api.offline

import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import java.io.File

/**
 * A source that plays from the downloads kept in [cacheDirectory].
 */
class OfflineSourceConfig(
    url: String,
    type: SourceType,
    val cacheDirectory: File,
    val resourceIdentifierCallback: ResourceIdentifierCallback? = null,
) : SourceConfig(url, type) {
    /** The key set id of the downloaded DRM licence, played from instead of requesting one. */
    var drmId: ByteArray? = null
}
