package com.bitmovin.player.core.hls

import com.bitmovin.android.exoplayer2.C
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

        // Unlisted data types fall back to Unknown, the same as unknown and media.
        val requestType = when (dataType) {
            C.DATA_TYPE_UNKNOWN, C.DATA_TYPE_MEDIA -> HttpRequestType.Unknown
            C.DATA_TYPE_DRM -> HttpRequestType.KeyHlsAes
            10001 -> HttpRequestType.MediaVideo
            10002 -> HttpRequestType.MediaAudio
            10003 -> HttpRequestType.MediaSubtitles
            else -> HttpRequestType.Unknown
        }
        return dataSourceFactory.createDataSourceFor(requestType)
    }
}
