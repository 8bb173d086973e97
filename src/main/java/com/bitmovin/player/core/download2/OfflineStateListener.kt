package com.bitmovin.player.core.download2

/**
 * Told when [OfflineDownloadManager] has suspended or resumed its downloads.
 */
internal interface OfflineStateListener {
    fun onSuspended()

    fun onResumed()
}
