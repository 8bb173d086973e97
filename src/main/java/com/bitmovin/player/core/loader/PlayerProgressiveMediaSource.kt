/*
 * Builds progressive media sources whose periods are NoRetryProgressiveMediaSource instances, each
 * with its own data source and extractor. When the data source factory is a
 * NetworkDataSourceFactory, the data source is requested for HttpRequestType.MediaProgressive. The
 * nested factory makes the library's progressive factory produce this class while keeping the
 * factory's configured settings.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.ProgressiveMediaExtractor
import com.bitmovin.android.exoplayer2.source.ProgressiveMediaSource
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.core.datasource.NetworkDataSourceFactory

internal class PlayerProgressiveMediaSource(
    mediaItem: MediaItem,
    dataSourceFactory: DataSource.Factory,
    progressiveMediaExtractorFactory: ProgressiveMediaExtractor.Factory,
    drmSessionManager: DrmSessionManager,
    loadableLoadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    continueLoadingCheckIntervalBytes: Int,
) : ProgressiveMediaSource(
    mediaItem,
    dataSourceFactory,
    progressiveMediaExtractorFactory,
    drmSessionManager,
    loadableLoadErrorHandlingPolicy,
    continueLoadingCheckIntervalBytes
) {
    /**
     * Each call builds a fresh data source and extractor, so no two periods share them.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        val dataSource = dataSourceFactory.let {
            // Only a NetworkDataSourceFactory can be given a request type; any other factory falls
            // back to its plain createDataSource.
            if (it is NetworkDataSourceFactory) {
                it.createDataSourceFor(HttpRequestType.MediaProgressive)
            } else {
                it.createDataSource()
            }
        }
        // When a transfer listener is present, it is attached to the new data source so that
        // transfers made for this period reach it.
        transferListener?.let { dataSource.addTransferListener(it) }

        // Passes this source as the period's listener, so the period reports duration and
        // seekability back here.
        return NoRetryProgressiveMediaSource(
            localConfiguration.uri,
            dataSource,
            progressiveMediaExtractorFactory.createProgressiveMediaExtractor(getPlayerId()),
            drmSessionManager,
            createDrmEventDispatcher(id),
            loadableLoadErrorHandlingPolicy,
            createEventDispatcher(id),
            this,
            allocator,
            localConfiguration.customCacheKey,
            continueLoadingCheckIntervalBytes
        )
    }

    class PlayerProgressiveMediaSourceFactory(
        dataSourceFactory: DataSource.Factory
    ) : ProgressiveMediaSource.Factory(dataSourceFactory) {
        /**
         * drmSessionManagerProvider chooses a DRM session manager per media item; the other
         * arguments are the factory's current settings.
         */
        override fun createMediaSource(mediaItem: MediaItem): ProgressiveMediaSource {
            return PlayerProgressiveMediaSource(
                mediaItem,
                dataSourceFactory,
                progressiveMediaExtractorFactory,
                drmSessionManagerProvider[mediaItem],
                loadErrorHandlingPolicy,
                continueLoadingCheckIntervalBytes
            )
        }
    }
}
