package com.bitmovin.player.core.offline2

import com.bitmovin.android.exoplayer2.offline.DownloadRequest
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.core.options.OfflineOptions

/**
 * Controls the downloads of one content: its options and the requests that carry out their actions.
 */
internal interface OfflineContentController {
    fun setListener(listener: OfflineDownloadListener?)
    fun release()
    fun hasFailed(): Boolean
    fun isReady(): Boolean
    fun getOptions(): OfflineOptions
    fun getRemovedOptionIds(offlineOptions: OfflineContentOptions): List<String>
    fun getOptionRequests(offlineOptions: OfflineContentOptions): List<DownloadRequest>
}

/**
 * Told how the downloads of a content go.
 */
internal interface OfflineDownloadListener {
    fun onCompleted()
    fun onStopped()
    fun onResumed()
    fun onPaused()
    fun onProgress(progress: Float)
    fun onError(code: OfflineErrorCode, message: String?, exception: Exception?)
}
