package com.bitmovin.player.api.offline.options

/**
 * What `process` does with an option.
 */
enum class OfflineOptionEntryAction {
    Download,
    Delete,
}
