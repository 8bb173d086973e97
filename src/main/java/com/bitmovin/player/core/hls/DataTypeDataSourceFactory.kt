package com.bitmovin.player.core.hls

import com.bitmovin.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.bitmovin.android.exoplayer2.upstream.DataSource

/**
 * Replaces data type `1` with [mappedDataType] before delegating to [hlsDataSourceFactory].
 */
internal class DataTypeDataSourceFactory(
    private val mappedDataType: Int,
    private val hlsDataSourceFactory: HlsDataSourceFactory,
) : HlsDataSourceFactory {
    override fun createDataSource(dataType: Int): DataSource {
        // Only 1 is replaced; every other value passes through unchanged. For example, 1 becomes
        // mappedDataType and 3 stays 3.
        val requestType = if (dataType == 1) mappedDataType else dataType
        return hlsDataSourceFactory.createDataSource(requestType)
    }
}
