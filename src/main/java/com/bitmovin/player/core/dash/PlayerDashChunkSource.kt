/*
 * Builds DASH chunk sources whose data source is chosen by track type. Callers use
 * Factory.createDashChunkSource. It creates a data source, attaches the optional transfer
 * listener, and passes that data source to a PlayerDashChunkSource. The caller's manifest, track
 * selection and timing values go along with it. PlayerDashChunkSource forwards every constructor
 * argument unchanged to DefaultDashChunkSource. The only behaviour added on top of the default
 * chunk source is how the data source is obtained.
 */
package com.bitmovin.player.core.dash

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.analytics.PlayerId
import com.bitmovin.android.exoplayer2.source.chunk.BundledChunkExtractor
import com.bitmovin.android.exoplayer2.source.chunk.ChunkExtractor
import com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.bitmovin.android.exoplayer2.source.dash.DashChunkSource
import com.bitmovin.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.bitmovin.android.exoplayer2.source.dash.PlayerEmsgHandler
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.LoaderErrorThrower
import com.bitmovin.android.exoplayer2.upstream.TransferListener
import com.bitmovin.player.core.datasource.NetworkDataSourceFactory
import com.bitmovin.player.core.loader.TrackTypeMapper

/**
 * A [DefaultDashChunkSource] whose [Factory] creates the data source for the track type
 * through [NetworkDataSourceFactory] when possible.
 */
internal class PlayerDashChunkSource(
    chunkExtractorFactory: ChunkExtractor.Factory,
    manifestLoaderErrorThrower: LoaderErrorThrower,
    manifest: DashManifest,
    baseUrlExclusionList: BaseUrlExclusionList,
    periodIndex: Int,
    adaptationSetIndices: IntArray,
    trackSelection: ExoTrackSelection,
    trackType: Int,
    dataSource: DataSource,
    elapsedRealtimeOffsetMs: Long,
    maxSegmentsPerLoad: Int,
    enableEventMessageTrack: Boolean,
    closedCaptionFormats: List<Format>,
    playerTrackEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?,
    playerId: PlayerId,
    cmcdConfiguration: CmcdConfiguration?,
) : DefaultDashChunkSource(
    chunkExtractorFactory,
    manifestLoaderErrorThrower,
    manifest,
    baseUrlExclusionList,
    periodIndex,
    adaptationSetIndices,
    trackSelection,
    trackType,
    dataSource,
    elapsedRealtimeOffsetMs,
    maxSegmentsPerLoad,
    enableEventMessageTrack,
    closedCaptionFormats,
    playerTrackEmsgHandler,
    playerId,
    cmcdConfiguration
) {
    /**
     * Holds the data source factory, the chunk extractor factory and the segments-per-load limit
     * used for every chunk source it creates. By default it uses bundled extractors and one
     * segment per load.
     */
    class Factory(
        private val dataSourceFactory: DataSource.Factory,
        private val chunkExtractorFactory: ChunkExtractor.Factory = BundledChunkExtractor.FACTORY,
        private val maxSegmentsPerLoad: Int = 1
    ) : DashChunkSource.Factory {

        /**
         * Creates one chunk source for the given period and adaptation sets. The track type both
         * picks the data source and is forwarded to the chunk source. The transfer listener is the
         * one argument that is not forwarded, because it is attached to the data source instead.
         */
        override fun createDashChunkSource(
            manifestLoaderErrorThrower: LoaderErrorThrower,
            manifest: DashManifest,
            baseUrlExclusionList: BaseUrlExclusionList,
            periodIndex: Int,
            adaptationSetIndices: IntArray,
            trackSelection: ExoTrackSelection,
            trackType: Int,
            elapsedRealtimeOffsetMs: Long,
            enableEventMessageTrack: Boolean,
            closedCaptionFormats: List<Format>,
            playerTrackEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?,
            transferListener: TransferListener?,
            playerId: PlayerId,
            cmcdConfiguration: CmcdConfiguration?
        ): DashChunkSource {
            // A NetworkDataSourceFactory can build a data source specific to the track type. Any
            // other factory gets the generic createDataSource call, so in that case the track type
            // has no effect on which data source is used.
            val dataSource = if (dataSourceFactory is NetworkDataSourceFactory) {
                // trackType arrives as an Int constant and is converted by TrackTypeMapper into
                // the type that createDataSourceFor takes.
                dataSourceFactory.createDataSourceFor(TrackTypeMapper.map(trackType))
            } else {
                dataSourceFactory.createDataSource()
            }

            // The listener is attached before the chunk source is built, so it sees transfers
            // through this data source from the first load on. A null listener leaves the data
            // source exactly as created.
            transferListener?.let { dataSource.addTransferListener(it) }

            // The factory's own extractor factory and maxSegmentsPerLoad are passed on, not values from
            // the caller.
            return PlayerDashChunkSource(
                chunkExtractorFactory,
                manifestLoaderErrorThrower,
                manifest,
                baseUrlExclusionList,
                periodIndex,
                adaptationSetIndices,
                trackSelection,
                trackType,
                dataSource,
                elapsedRealtimeOffsetMs,
                maxSegmentsPerLoad,
                enableEventMessageTrack,
                closedCaptionFormats,
                playerTrackEmsgHandler,
                playerId,
                cmcdConfiguration
            )
        }
    }
}
