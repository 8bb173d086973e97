package com.bitmovin.player.offline.service

import com.bitmovin.player.offline.OfflineContent

/**
 * The state of one track's download within an offline content.
 */
class BitmovinDownloadState(
    val offlineContent: OfflineContent,
    val trackIdentifier: String,
)
