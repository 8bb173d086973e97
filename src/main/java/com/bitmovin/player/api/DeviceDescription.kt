package com.bitmovin.player.api

/**
 * A device model, named by its manufacturer and model strings (as in android.os.Build).
 */
data class DeviceDescription(
    val manufacturer: String,
    val model: String,
)
