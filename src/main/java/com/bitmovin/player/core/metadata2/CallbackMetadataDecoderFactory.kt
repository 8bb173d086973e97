/*
 * Wraps every decoder made by the wrapped factory in a CallbackMetadataDecoder, so each decoded
 * metadata also reaches the shared callback; format support is left entirely to the wrapped
 * factory.
 */
package com.bitmovin.player.core.metadata2

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.metadata.Metadata
import com.bitmovin.android.exoplayer2.metadata.MetadataDecoder
import com.bitmovin.android.exoplayer2.metadata.MetadataDecoderFactory

/**
 * Delegates metadata decoder creation to [metadataDecoderFactory] and wraps created instances with [CallbackMetadataDecoder].
 */
internal class CallbackMetadataDecoderFactory(
    private val metadataDecoderFactory: MetadataDecoderFactory,
    private val callback: ((Metadata, Double) -> Unit)?,
) : MetadataDecoderFactory {
    /**
     * Each call builds a new wrapper around a freshly created decoder, and all wrappers share the
     * same callback, which may be null.
     */
    override fun createDecoder(format: Format): MetadataDecoder = CallbackMetadataDecoder(
        metadataDecoder = metadataDecoderFactory.createDecoder(format),
        callback = callback,
    )

    override fun supportsFormat(format: Format) = metadataDecoderFactory.supportsFormat(format)
}
