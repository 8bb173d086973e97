/*
 * Puts CustomHlsMediaPeriod into HLS playback. Factory builds a CustomHlsMediaSource from a media
 * item, and that source's createPeriod returns a CustomHlsMediaPeriod, which creates wrappers that
 * mark chunk requests by track type. The source's constructor passes everything to HlsMediaSource,
 * and createPeriod reads the inherited fields.
 */
package com.bitmovin.player.core.hls

import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.bitmovin.android.exoplayer2.source.hls.HlsExtractorFactory
import com.bitmovin.android.exoplayer2.source.hls.HlsMediaSource
import com.bitmovin.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy

internal class CustomHlsMediaSource(
    mediaItem: MediaItem,
    dataSourceFactory: HlsDataSourceFactory,
    extractorFactory: HlsExtractorFactory,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    cmcdConfiguration: CmcdConfiguration?,
    drmSessionManager: DrmSessionManager,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    playlistTracker: HlsPlaylistTracker,
    elapsedRealTimeOffsetMs: Long,
    allowChunklessPreparation: Boolean,
    metadataType: Int,
    useSessionKeys: Boolean,
    timestampAdjusterInitializationTimeoutMs: Long,
) : HlsMediaSource(
    mediaItem,
    dataSourceFactory,
    extractorFactory,
    compositeSequenceableLoaderFactory,
    cmcdConfiguration,
    drmSessionManager,
    loadErrorHandlingPolicy,
    playlistTracker,
    elapsedRealTimeOffsetMs,
    allowChunklessPreparation,
    metadataType,
    useSessionKeys,
    timestampAdjusterInitializationTimeoutMs,
) {

    /**
     * Each call builds a new period with event dispatchers made for this id, so the period's
     * events are reported against it.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        val eventDispatcher = createEventDispatcher(id)
        val drmEventDispatcher = createDrmEventDispatcher(id)

        return CustomHlsMediaPeriod(
            extractorFactory,
            playlistTracker,
            dataSourceFactory,
            mediaTransferListener,
            cmcdConfiguration = null,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            allocator,
            compositeSequenceableLoaderFactory,
            allowChunklessPreparation,
            metadataType,
            useSessionKeys,
            getPlayerId(),
            timestampAdjusterInitializationTimeoutMs,
        )
    }

    /**
     * @see [com.bitmovin.android.exoplayer2.source.hls.HlsMediaSource.Factory]
     */
    @Suppress("deprecation")
    class Factory(hlsDataSourceFactory: HlsDataSourceFactory) : HlsMediaSource.Factory(hlsDataSourceFactory) {

        /**
         * Derives the per-item parts (playlist parser factory, DRM session manager and playlist
         * tracker) from this factory's settings, then builds a CustomHlsMediaSource with them.
         */
        override fun createMediaSource(mediaItem: MediaItem): HlsMediaSource {
            // checkNotNull throws IllegalStateException when the item has no local configuration,
            // which the stream keys below come from.
            val localConfiguration = checkNotNull(mediaItem.localConfiguration)
            // This is a local copy, so wrapping it below changes only this source's parser and not
            // the factory's setting for later items.
            var playlistParserFactory: HlsPlaylistParserFactory = playlistParserFactory
            val streamKeys: List<StreamKey> = localConfiguration.streamKeys

            // With stream keys, the parsed playlists are filtered to the renditions the keys name.
            // With an empty list, the parser is used unwrapped.
            if (streamKeys.isNotEmpty()) {
                playlistParserFactory = FilteringHlsPlaylistParserFactory(playlistParserFactory, streamKeys)
            }

            cmcdConfigurationFactory?.createCmcdConfiguration(mediaItem)

            // The DRM session manager is requested from the provider for this specific item.
            val drmSessionManager: DrmSessionManager = drmSessionManagerProvider.get(mediaItem)
            // The tracker loads playlists through the same data source factory and parses them
            // with the parser factory, which may be the filtered one.
            val playlistTracker: HlsPlaylistTracker = playlistTrackerFactory.createTracker(
                hlsDataSourceFactory,
                loadErrorHandlingPolicy,
                playlistParserFactory,
            )

            // Returning the custom type is what makes this source's periods CustomHlsMediaPeriod
            // instances.
            return CustomHlsMediaSource(
                mediaItem,
                hlsDataSourceFactory,
                extractorFactory,
                compositeSequenceableLoaderFactory,
                cmcdConfiguration = null,
                drmSessionManager,
                loadErrorHandlingPolicy,
                playlistTracker,
                elapsedRealTimeOffsetMs,
                allowChunklessPreparation,
                metadataType,
                useSessionKeys,
                timestampAdjusterInitializationTimeoutMs,
            )
        }
    }
}
