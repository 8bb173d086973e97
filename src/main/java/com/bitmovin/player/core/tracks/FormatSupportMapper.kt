package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.RendererCapabilities

internal object FormatSupportMapper {
    /**
     * The format support part of a renderer's capabilities.
     */
    fun map(capabilities: Int): Int = RendererCapabilities.getFormatSupport(capabilities)
}
