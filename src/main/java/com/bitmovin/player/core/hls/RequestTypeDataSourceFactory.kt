package com.bitmovin.player.core.hls

import com.bitmovin.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.core.datasource.NetworkDataSourceFactory

/**
 * Passes each HLS data type through to NetworkDataSourceFactory as an HttpRequestType; other
 * factories ignore the data type.
 */
internal class RequestTypeDataSourceFactory(
    private val dataSourceFactory: DataSource.Factory,
) : HlsDataSourceFactory {

    override fun createDataSource(dataType: Int): DataSource {
        // Only network data sources are created for a specific request type
        if (dataSourceFactory !is NetworkDataSourceFactory) return dataSourceFactory.createDataSource()

        // Unlisted data types fall back to Unknown, the same as 0 and 1.
        val requestType = when (dataType) {
            0, 1 -> HttpRequestType.Unknown
            3 -> HttpRequestType.KeyHlsAes
            10001 -> HttpRequestType.MediaVideo
            10002 -> HttpRequestType.MediaAudio
            10003 -> HttpRequestType.MediaSubtitles
            else -> HttpRequestType.Unknown
        }
        return dataSourceFactory.createDataSourceFor(requestType)
    }
}
