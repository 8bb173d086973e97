/*
 * Decides whether two BitmovinDownloadState values describe the same download by comparing only
 * their offline content and their track identifier.
 */
package com.bitmovin.player.core.offline3

import com.bitmovin.player.offline.service.BitmovinDownloadState

internal object DownloadStateComparator {

    @JvmStatic
    fun BitmovinDownloadState.areSameDownload(other: BitmovinDownloadState): Boolean {
        return offlineContent == other.offlineContent && trackIdentifier == other.trackIdentifier
    }
}
