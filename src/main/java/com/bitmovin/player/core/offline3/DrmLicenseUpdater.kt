/*
 * Schedules DRM license updates for offline content on an I/O handler and turns update failures
 * into error callbacks. initialize must be called before any update request, because the handler,
 * user agent and callback are lateinit and reading them earlier throws. Both entry points do
 * nothing while disabled is true, and onDownloadCompleted also acts only for downloads in
 * STATE_COMPLETED. Each request builds a task from the content, the user agent and the request's
 * stream keys. It attaches the one shared listener to that task and posts it, and the listener
 * logs success or maps a failure to an error code.
 */
package com.bitmovin.player.core.offline3

import android.os.Build
import android.os.Handler
import com.bitmovin.android.exoplayer2.drm.DrmSession
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.offline.OfflineContent
import android.util.Log
import java.io.IOException

internal class DrmLicenseUpdater {

    private val drmListener = DrmUpdateListener()
    private lateinit var ioHandler: Handler
    private lateinit var userAgent: String
    private lateinit var errorCallback: (String, ErrorCode, Array<out String>) -> Unit

    var disabled = false
        set(value) {
            if (value != field) {
                field = value
            }
        }

    fun initialize(
        ioHandler: Handler,
        userAgent: String,
        errorCallback: (String, ErrorCode, Array<out String>) -> Unit,
    ) {
        this.ioHandler = ioHandler
        this.userAgent = userAgent
        this.errorCallback = errorCallback
    }

    /**
     * Unlike onDownloadCompleted, this requests an update whatever the download's state is.
     */
    fun updateDrmKeys(offlineContent: OfflineContent, download: Download) {
        if (disabled) {
            return
        }
        val streamKeys = download.request.streamKeys
        requestDrmUpdate(offlineContent, streamKeys)
    }

    fun onDownloadCompleted(offlineContent: OfflineContent, download: Download) {
        if (disabled) {
            return
        }

        if (download.state == Download.STATE_COMPLETED) {
            val streamKeys = download.request.streamKeys
            requestDrmUpdate(offlineContent, streamKeys)
        }
    }

    private fun requestDrmUpdate(
        content: OfflineContent,
        streamKeys: List<StreamKey>,
    ) {
        // android versions lower than SDK 18 don't support DRM features at all, so we don't need to make any updates
        if (EnvironmentUtil.getBuildSdkInt() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return
        }
        // The task is created on the calling thread but runs later on the I/O handler's thread.
        // The listener is attached before posting, so it is already set when the task runs.
        val updateTask = createOfflineDownloadTask(content, userAgent, streamKeys)
        updateTask.setListener(drmListener)
        ioHandler.post(updateTask)
    }

    private inner class DrmUpdateListener : OfflineDownloadTask.DownloadCallback {
        override fun onComplete(contentId: String, licenseLoaded: Boolean) {
            Log.d("PlayerSdk", "Finished DRM update for $contentId")
        }

        /**
         * The error code is chosen by the exception's runtime type, and the first matching branch
         * wins. Only DRM session and I/O failures pass their message as a parameter, with a null
         * message sent as an empty string. For example, an IOException becomes
         * OfflineErrorCode.FileAccessDenied, and any unlisted exception becomes
         * PlayerErrorCode.General with no parameters.
         */
        override fun onError(contentId: String, error: Exception) {
            val errorCode: ErrorCode
            val errorParams: Array<out String>
            when (error) {
                is DrmSession.DrmSessionException -> {
                    errorCode = SourceErrorCode.DrmGeneral
                    errorParams = arrayOf(error.message.orEmpty())
                }

                is IOException -> {
                    errorCode = OfflineErrorCode.FileAccessDenied
                    errorParams = arrayOf(error.message.orEmpty())
                }

                is UnsupportedDrmException -> {
                    errorCode = SourceErrorCode.DrmUnsupported
                    errorParams = arrayOf<String>()
                }

                else -> {
                    errorCode = PlayerErrorCode.General
                    errorParams = arrayOf<String>()
                }
            }

            errorCallback.invoke(contentId, errorCode, errorParams)
        }
    }
}
