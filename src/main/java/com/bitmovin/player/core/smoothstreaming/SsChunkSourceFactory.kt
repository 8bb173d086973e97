/*
 * Builds one DefaultSsChunkSource for each requested manifest stream element, each with a freshly
 * created data source. The data source depends on the factory type: a NetworkDataSourceFactory
 * gets a request type that ChunkDataSpecs derives from the manifest and element index. The
 * optional transfer listener is attached to that data source before the chunk source is built
 * around it.
 */
package com.bitmovin.player.core.smoothstreaming

import com.bitmovin.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.bitmovin.android.exoplayer2.source.smoothstreaming.SsChunkSource
import com.bitmovin.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.LoaderErrorThrower
import com.bitmovin.android.exoplayer2.upstream.TransferListener
import com.bitmovin.player.core.datasource.NetworkDataSourceFactory

/**
 * A smooth streaming [SsChunkSource.Factory] that creates [DefaultSsChunkSource] instances.
 * If the given data source factory is a [NetworkDataSourceFactory], the data source for the chunks
 * is created for the request type of the stream element.
 */
class SsChunkSourceFactory(
    private val dataSourceFactory: DataSource.Factory,
) : SsChunkSource.Factory {
    override fun createChunkSource(
        manifestLoaderErrorThrower: LoaderErrorThrower,
        manifest: SsManifest,
        elementIndex: Int,
        trackSelection: ExoTrackSelection,
        transferListener: TransferListener?,
        cmcdConfiguration: CmcdConfiguration?,
    ): SsChunkSource {
        // Only NetworkDataSourceFactory can take a request type. Any other factory gets a plain
        // createDataSource call, so every element shares the same kind of data source.
        val dataSource = when (dataSourceFactory) {
            is NetworkDataSourceFactory ->
                dataSourceFactory.createDataSourceFor(
                    ChunkDataSpecs.requestTypeFor(manifest, elementIndex),
                )
            else -> dataSourceFactory.createDataSource()
        }
        // The listener is added only when it is non-null. It is attached before the data source is
        // handed over, so transfers made by the chunk source can be reported to it.
        transferListener?.let(dataSource::addTransferListener)
        // The cmcdConfiguration argument is passed through unchanged. CustomSsMediaPeriod always
        // supplies null here.
        return DefaultSsChunkSource(
            manifestLoaderErrorThrower,
            manifest,
            elementIndex,
            trackSelection,
            dataSource,
            cmcdConfiguration,
        )
    }
}
