package com.bitmovin.player.api.vr

import com.bitmovin.player.api.source.SourceConfig

/**
 * Draws 360° content for the source whose config it is given (none: draws nothing), calling its
 * update callbacks before each frame.
 */
interface VrRenderer {
    fun setSourceConfig(sourceConfig: SourceConfig?)

    fun addUpdateCallback(callback: UpdateCallback)

    fun removeUpdateCallback(callback: UpdateCallback)

    fun interface UpdateCallback {
        /** [deltaTimeSeconds]: the time since the last frame. */
        fun onUpdate(deltaTimeSeconds: Double)
    }
}
