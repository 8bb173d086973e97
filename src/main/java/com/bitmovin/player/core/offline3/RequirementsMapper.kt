/*
 * Builds the scheduler Requirements for an OfflineConfig. It either takes the config's explicit
 * requirements or translates its set of device state requirements into requirement flags.
 */
package com.bitmovin.player.core.offline3

import com.bitmovin.android.exoplayer2.scheduler.Requirements
import com.bitmovin.player.api.offline.DeviceStateRequirement
import com.bitmovin.player.api.offline.OfflineConfig
import com.bitmovin.player.offline.service.BitmovinDownloadService

internal object RequirementsMapper {

    fun OfflineConfig.toRequirements(): Requirements {
        // A custom requirements value is used as it is only while the device state requirements
        // are still at their default. If both are customized, the device state set wins. If both
        // are at their defaults, the default set is translated.
        if (
            deviceStateRequirements == BitmovinDownloadService.DEFAULT_DEVICE_STATE_REQUIREMENTS &&
            requirements != BitmovinDownloadService.DEFAULT_REQUIREMENTS
        ) {
            return requirements
        }

        // Each listed device state adds its bit flag. For example, Network plus DeviceCharging
        // gives NETWORK or DEVICE_CHARGING. An empty set gives 0, a Requirements with no
        // conditions.
        var notMetRequirements = 0
        if (deviceStateRequirements.contains(DeviceStateRequirement.Network)) {
            notMetRequirements = notMetRequirements or Requirements.NETWORK
        }

        if (deviceStateRequirements.contains(DeviceStateRequirement.NetworkUnmetered)) {
            notMetRequirements = notMetRequirements or Requirements.NETWORK_UNMETERED
        }

        if (deviceStateRequirements.contains(DeviceStateRequirement.DeviceIdle)) {
            notMetRequirements = notMetRequirements or Requirements.DEVICE_IDLE
        }

        if (deviceStateRequirements.contains(DeviceStateRequirement.DeviceCharging)) {
            notMetRequirements = notMetRequirements or Requirements.DEVICE_CHARGING
        }

        if (deviceStateRequirements.contains(DeviceStateRequirement.DeviceStorageNotLow)) {
            notMetRequirements = notMetRequirements or Requirements.DEVICE_STORAGE_NOT_LOW
        }

        return Requirements(notMetRequirements)
    }
}
