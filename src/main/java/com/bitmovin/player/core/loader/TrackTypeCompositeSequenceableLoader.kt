/*
 * Extends the composite loader with an index from primary track type to loaders, built once at
 * construction, so buffered and start positions can be queried per type. For a type with no
 * loaders, the buffered query falls back to the overall buffered position and the start query
 * returns C.TIME_UNSET. Buffer re-evaluation can be switched off through reevaluateEnabled.
 */
package com.bitmovin.player.core.loader

import android.util.SparseArray
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.CompositeSequenceableLoader
import com.bitmovin.android.exoplayer2.source.SequenceableLoader

// Groups the loaders by their primary track type to provide buffer positions per track type
internal class TrackTypeCompositeSequenceableLoader(
    loaders: Array<out SequenceableLoader>,
) : CompositeSequenceableLoader(loaders) {
    /**
     * Filled only in init, so the grouping reflects the loaders passed at construction.
     */
    private val loadersByType = SparseArray<MutableList<SequenceableLoader>>()

    var reevaluateEnabled = true

    init {
        groupLoadersByType()
    }

    private fun groupLoadersByType() {
        for (loader in loaders) {
            val trackType = BufferPositions.getPrimaryTrackType(loader)
            // A type seen for the first time gets a fresh list; for a known type, put stores the
            // same list again.
            val loaderList = loadersByType.get(trackType) ?: mutableListOf()
            loaderList.add(loader)
            loadersByType.put(trackType, loaderList)
        }
    }

    /**
     * When disabled, the call is dropped and the loaders are not asked to reevaluate their
     * buffers.
     */
    override fun reevaluateBuffer(positionUs: Long) {
        if (reevaluateEnabled) {
            super.reevaluateBuffer(positionUs)
        }
    }

    fun getBufferedPositionUsForType(trackType: Int): Long {
        return BufferPositions.minBufferedPositionUs(loadersByType.get(trackType) ?: return bufferedPositionUs,
            Long.MAX_VALUE)
    }

    fun getStartPositionUsForType(trackType: Int): Long {
        return BufferPositions.maxBufferStartUs(loadersByType.get(trackType) ?: return C.TIME_UNSET,
            Long.MIN_VALUE)
    }

    fun getVideoBufferedPositionUs(): Long {
        return getBufferedPositionUsForType(C.TRACK_TYPE_VIDEO)
    }

    fun getVideoStartPositionUs(): Long {
        return getStartPositionUsForType(C.TRACK_TYPE_VIDEO)
    }

    fun getAudioBufferedPositionUs(): Long {
        return getBufferedPositionUsForType(C.TRACK_TYPE_AUDIO)
    }

    fun getAudioStartPositionUs(): Long {
        return getStartPositionUsForType(C.TRACK_TYPE_AUDIO)
    }
}
