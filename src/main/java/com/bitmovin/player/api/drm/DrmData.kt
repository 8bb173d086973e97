/*
 * DRM initialisation bytes with their format, which DrmRequest carries; PsshBox is the only type.
 */
package com.bitmovin.player.api.drm

class DrmData(
    val data: ByteArray,
    val type: Type,
) {
    enum class Type {
        PsshBox,
    }
}
