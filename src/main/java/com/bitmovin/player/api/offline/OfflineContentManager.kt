package com.bitmovin.player.api.offline

import android.content.Context
import com.bitmovin.player.api.deficiency.exception.DrmLicenseKeyExpiredException
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.offline2.DefaultOfflineContentManager
import java.io.IOException

/**
 * Downloads one source for playback without a network, and manages what was downloaded. Results
 * reach the [OfflineContentManagerListener] it was made with.
 */
interface OfflineContentManager {
    /** Calls [OfflineContentManagerListener.onOptionsAvailable] with the downloadable parts and their states. */
    fun getOptions()

    /** Downloads or deletes the options whose action is set. */
    @Throws(NoConnectionException::class)
    fun process(offlineContentOptions: OfflineContentOptions)

    /** A source config that plays the downloaded content. */
    @Throws(IOException::class, DrmLicenseKeyExpiredException::class)
    fun getOfflineSourceConfig(): OfflineSourceConfig

    /** Fetches a new offline DRM licence for the downloaded content. */
    @Throws(NoConnectionException::class)
    fun renewOfflineLicense()

    fun suspend()
    fun resume()
    fun deleteAll()
    fun release()

    /** Bytes the downloaded content takes. */
    fun getUsedStorage(): Long

    companion object {
        /** Applies to every content manager. */
        @JvmStatic
        var offlineConfig: OfflineConfig = OfflineConfig()

        /**
         * The manager of the content [contentId], kept in its own folder below [rootFolder].
         */
        @JvmStatic
        fun getOfflineContentManager(
            sourceConfig: SourceConfig,
            rootFolder: String,
            contentId: String,
            listener: OfflineContentManagerListener,
            context: Context,
        ): OfflineContentManager = DefaultOfflineContentManager(sourceConfig, rootFolder, contentId, listener, context)
    }
}
