package com.bitmovin.player.core.download2

/**
 * A pause or resume request of [OfflineDownloadManager] not yet confirmed, or none.
 */
internal enum class OfflineState {
    None,
    Paused,
    Resumed,
}
