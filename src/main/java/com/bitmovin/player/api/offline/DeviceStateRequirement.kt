package com.bitmovin.player.api.offline

/**
 * A device state that downloads wait for.
 */
enum class DeviceStateRequirement {
    Network,
    NetworkUnmetered,
    DeviceIdle,
    DeviceCharging,
    DeviceStorageNotLow,
}
