package com.bitmovin.player.api.offline

/**
 * Downloads one source for playback without a network, and manages what was downloaded.
 */
interface OfflineContentManager {
    companion object {
        /** Applies to every content manager. */
        @JvmStatic
        var offlineConfig: OfflineConfig = OfflineConfig()
    }
}
