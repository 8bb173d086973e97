package com.bitmovin.player.core.metadata2

import com.bitmovin.player.core.factory2.DoubleUtils
import com.bitmovin.android.exoplayer2.metadata.Metadata
import com.bitmovin.android.exoplayer2.metadata.MetadataDecoder
import com.bitmovin.android.exoplayer2.metadata.MetadataInputBuffer

/**
 * Delegates metadata decoding to [metadataDecoder] and notifies [callback] for every metadata produced.
 */
internal class CallbackMetadataDecoder(
    private val metadataDecoder: MetadataDecoder,
    private var callback: ((Metadata, Double) -> Unit)?,
) : MetadataDecoder {
    /**
     * The callback runs only when the wrapped decoder returns metadata; a null result is passed
     * through and no callback fires.
     */
    override fun decode(inputBuffer: MetadataInputBuffer): Metadata? =
        metadataDecoder.decode(inputBuffer)?.also { metadata ->
            // Removes the fixed timestamp offset before converting to seconds
            callback?.invoke(metadata, DoubleUtils.microToSeconds(inputBuffer.timeUs - 1_000_000_000_000L))
        }
}
