/*
 * Reorders the decoder list produced by a default lookup so that decoders not flagged as hardware
 * accelerated are offered before the accelerated ones.
 */
package com.bitmovin.player.core.exoplayer

import com.bitmovin.android.exoplayer2.mediacodec.MediaCodecInfo
import com.bitmovin.android.exoplayer2.mediacodec.MediaCodecSelector

/**
 * The lookup is injectable for substitution. By default it is bound to
 * MediaCodecSelector.DEFAULT.getDecoderInfos.
 */
internal class DecoderInfoSelector(
    private val getDefaultDecoderInfos: (mimeType: String, secure: Boolean, tunneling: Boolean) -> List<MediaCodecInfo> =
        MediaCodecSelector.DEFAULT::getDecoderInfos,
) : MediaCodecSelector {

    override fun getDecoderInfos(mimeType: String, requiresSecureDecoder: Boolean, requiresTunnelingDecoder: Boolean): List<MediaCodecInfo> {
        val decoderInfos = getDefaultDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        // partition keeps the original order within each group, so the default ranking survives
        // inside both groups. An empty input yields an empty list.
        val (hwDecoders, softwareDecoders) = decoderInfos.partition { it.hardwareAccelerated }
        // Software decoders (hardwareAccelerated false) come first, then the hardware ones.
        return softwareDecoders + hwDecoders
    }
}
