package com.bitmovin.player.offline.service

import com.bitmovin.android.exoplayer2.scheduler.Requirements
import com.bitmovin.player.api.offline.DeviceStateRequirement

/**
 * The device state that downloads need unless the offline config asks otherwise.
 */
object BitmovinDownloadService {
    @JvmField
    val DEFAULT_REQUIREMENTS = Requirements(Requirements.NETWORK)

    @JvmField
    val DEFAULT_DEVICE_STATE_REQUIREMENTS = setOf(DeviceStateRequirement.Network)
}
