package com.bitmovin.player.api.offline.options

/**
 * Where the download of an option stands.
 */
enum class OfflineOptionEntryState {
    NotDownloaded,
    Downloading,
    Downloaded,
    Suspended,
    Failed,
    Deleting,
}
