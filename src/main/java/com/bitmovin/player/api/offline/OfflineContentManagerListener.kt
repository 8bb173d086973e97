/*
 * Callbacks an OfflineContentManager reports download results through, each given the source
 * config concerned.
 */
package com.bitmovin.player.api.offline

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.source.SourceConfig

/**
 * Told, on the main thread, what the downloads of a source do.
 */
interface OfflineContentManagerListener {
    /**
     * The answer to getOptions, with the current state of each option.
     */
    fun onOptionsAvailable(sourceConfig: SourceConfig, offlineContentOptions: OfflineContentOptions)
    fun onProgress(sourceConfig: SourceConfig, progress: Float)
    fun onCompleted(sourceConfig: SourceConfig, offlineContentOptions: OfflineContentOptions)
    fun onSuspended(sourceConfig: SourceConfig)
    fun onResumed(sourceConfig: SourceConfig)
    /**
     * errorEvent may be an OfflineErrorEvent carrying an OfflineErrorCode.
     */
    fun onError(sourceConfig: SourceConfig, errorEvent: ErrorEvent)
    fun onDrmLicenseUpdated(sourceConfig: SourceConfig)
}
