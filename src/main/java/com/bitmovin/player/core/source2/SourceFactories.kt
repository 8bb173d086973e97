/*
 * Builds the per-format source factories: the HLS extractor factory, the DASH media source factory
 * and the SmoothStreaming media source factory. The DASH and SmoothStreaming factories take their
 * data source factories from a DataSourceFactoryHolder.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor
import com.bitmovin.player.core.dash.InjectingDashMediaSource
import com.bitmovin.player.core.dash.PlayerDashChunkSource
import com.bitmovin.player.core.hls.CustomHlsExtractorFactory
import com.bitmovin.player.core.smoothstreaming.CustomSsMediaSource
import com.bitmovin.player.core.smoothstreaming.SsChunkSourceFactory

/**
 * useSniffing is passed through unchanged to the sniffing setting of the extractor factory.
 */
internal fun createHlsExtractorFactory(useSniffing: Boolean): CustomHlsExtractorFactory {
    // FLAG_ENABLE_EMSG_TRACK makes the fragmented MP4 extractor output emsg boxes as a metadata
    // track.
    return CustomHlsExtractorFactory(
        FragmentedMp4Extractor.FLAG_ENABLE_EMSG_TRACK,
        useSniffing = useSniffing,
    )
}

internal fun createDashManifestFactory(
    factoryHolder: DataSourceFactoryHolder,
    chunkSourceFactory: PlayerDashChunkSource.Factory,
): InjectingDashMediaSource.Factory {
    // DASH gets its chunk source factory from the caller and uses the holder only for the manifest
    // data source.
    return InjectingDashMediaSource.Factory(
        chunkSourceFactory,
        factoryHolder.manifestDataSourceFactory,
    )
}

internal fun createCustomSsMediaSourceFactory(factoryHolder: DataSourceFactoryHolder): CustomSsMediaSource.Factory {
    // SmoothStreaming loads chunks through the holder's data factory and the manifest through its
    // manifest factory.
    return CustomSsMediaSource.Factory(
        chunkSourceFactory = SsChunkSourceFactory(factoryHolder.dataDataSourceFactory),
        manifestDataSourceFactory = factoryHolder.manifestDataSourceFactory,
    )
}
