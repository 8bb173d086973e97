package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.network.HttpRequestType

sealed class SourceEvent : Event() {
    class Error(val code: SourceErrorCode, val message: String, val data: Any? = null) : SourceEvent()

    class Warning(val code: SourceWarningCode, val message: String) : SourceEvent()

    class Info(val message: String) : SourceEvent()

    /** The media at [url] is loaded: its duration is known. */
    class Load(val url: String) : SourceEvent()

    /**
     * A download of the source finished: [downloadTime] in seconds, [redirectedUrl] null unless a
     * redirect changed the URL.
     */
    class DownloadFinished(
        val downloadType: HttpRequestType,
        val url: String,
        val redirectedUrl: String?,
        val downloadTime: Double,
        val httpStatus: Int,
        val size: Long,
        val isSuccess: Boolean,
    ) : SourceEvent()
}
