package com.bitmovin.player.core.exoplayer

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.hls.HlsManifest

/**
 * Null when manifest is null or not an HlsManifest. Unlike getHlsManifest, this never throws.
 */
val Timeline.Window.hlsManifest: HlsManifest?
    get() = manifest as? HlsManifest
