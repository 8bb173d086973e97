package com.bitmovin.player.core.metadata2

import com.bitmovin.android.exoplayer2.metadata.Metadata

/**
 * Told of each decoded metadata, with its position in seconds and the index of the window it
 * belongs to (null if unknown).
 */
fun interface OnMetadataDecodedCallback {
    fun onMetadataDecoded(metadata: Metadata, position: Double, windowIndex: Int?)
}
