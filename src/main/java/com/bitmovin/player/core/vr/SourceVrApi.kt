package com.bitmovin.player.core.vr

import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.core.source.InternalSource

/**
 * Stereo of the loaded source's 360° content: kept in its VR config and handed to the view's
 * renderer.
 */
internal class SourceVrApi(
    private val source: () -> InternalSource?,
    private val vrRendererHolder: VrRendererHolder,
) : VrApi {
    override fun setStereo(stereo: Boolean) {
        val config = source()?.config ?: return
        config.vrConfig.isStereo = stereo
        vrRendererHolder.renderer?.setSourceConfig(config)
    }
}
