package com.bitmovin.player.api.offline

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode

/**
 * An error of a download.
 */
class OfflineErrorEvent(
    override val code: OfflineErrorCode,
    override val message: String?,
    val data: Any? = null,
) : ErrorEvent
