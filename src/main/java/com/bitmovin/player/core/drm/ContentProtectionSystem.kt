package com.bitmovin.player.core.drm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Identifies the DRM system.
 */
@Serializable
@SerialName("com.bitmovin.player.drm.ContentProtectionSystem")
enum class ContentProtectionSystem {
    /** Widevine DRM */
    @SerialName("widevine")
    Widevine,
    /** PlayReady DRM */
    @SerialName("playready")
    Playready,
    /** ClearKey DRM */
    @SerialName("clearkey")
    Clearkey
}
