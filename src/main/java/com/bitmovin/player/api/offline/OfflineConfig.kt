package com.bitmovin.player.api.offline

import com.bitmovin.android.exoplayer2.scheduler.Requirements
import com.bitmovin.player.offline.service.BitmovinDownloadService

/**
 * How downloads run: the device states they wait for, and how many run at once.
 */
data class OfflineConfig(
    val deviceStateRequirements: Set<DeviceStateRequirement> = BitmovinDownloadService.DEFAULT_DEVICE_STATE_REQUIREMENTS,
    val requirements: Requirements = BitmovinDownloadService.DEFAULT_REQUIREMENTS,
    val maxSimultaneousSegmentDownloads: Int = 2,
    val maxSimultaneousDownloads: Int = 3,
    val maxRetryCount: Int = 5,
)
