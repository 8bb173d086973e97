package com.bitmovin.player.core.hls

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.bitmovin.android.exoplayer2.upstream.DataSource

/**
 * Replaces data type [C.DATA_TYPE_MEDIA] with [mappedDataType] before delegating to [hlsDataSourceFactory].
 */
internal class DataTypeDataSourceFactory(
    private val mappedDataType: Int,
    private val hlsDataSourceFactory: HlsDataSourceFactory,
) : HlsDataSourceFactory {
    override fun createDataSource(dataType: Int): DataSource {
        // Only C.DATA_TYPE_MEDIA (1) is replaced; every other value passes through unchanged. For
        // example, 1 becomes mappedDataType and 3 stays 3.
        val mappedType = if (dataType == C.DATA_TYPE_MEDIA) mappedDataType else dataType
        return hlsDataSourceFactory.createDataSource(mappedType)
    }
}

/**
 * The data type for media chunks of a [trackType]: the video, audio and subtitle types that
 * RequestTypeDataSourceFactory reads, and otherwise 1 (media) unchanged.
 */
internal fun trackTypeToDataType(trackType: Int): Int = when (trackType) {
    C.TRACK_TYPE_VIDEO -> 10001
    C.TRACK_TYPE_AUDIO -> 10002
    C.TRACK_TYPE_TEXT -> 10003
    else -> C.DATA_TYPE_MEDIA
}
