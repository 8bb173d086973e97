/*
 * Builds HLS sample stream wrappers whose chunk sources load through a data source factory that
 * marks media requests with the wrapper's track type. The constructor passes every argument
 * unchanged to HlsMediaPeriod. buildSampleStreamWrapper then reads the inherited fields to put
 * together a CustomHlsSampleStreamWrapper.
 */
package com.bitmovin.player.core.hls

import android.net.Uri
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.analytics.PlayerId
import com.bitmovin.android.exoplayer2.drm.DrmInitData
import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener
import com.bitmovin.android.exoplayer2.source.hls.HlsChunkSource
import com.bitmovin.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.bitmovin.android.exoplayer2.source.hls.HlsExtractorFactory
import com.bitmovin.android.exoplayer2.source.hls.HlsMediaPeriod
import com.bitmovin.android.exoplayer2.source.hls.HlsSampleStreamWrapper
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.bitmovin.android.exoplayer2.upstream.TransferListener

/**
 * CustomHlsMediaSource.createPeriod creates one of these for each period id.
 */
internal class CustomHlsMediaPeriod(
    extractorFactory: HlsExtractorFactory,
    playlistTracker: HlsPlaylistTracker,
    dataSourceFactory: HlsDataSourceFactory,
    mediaTransferListener: TransferListener?,
    cmcdConfiguration: CmcdConfiguration?,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    eventDispatcher: MediaSourceEventListener.EventDispatcher,
    allocator: Allocator,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    allowChunklessPreparation: Boolean,
    metadataType: Int,
    useSessionKeys: Boolean,
    playerId: PlayerId,
    timestampAdjusterInitializationTimeoutMs: Long,
) : HlsMediaPeriod(
    extractorFactory,
    playlistTracker,
    dataSourceFactory,
    mediaTransferListener,
    cmcdConfiguration,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    eventDispatcher,
    allocator,
    compositeSequenceableLoaderFactory,
    allowChunklessPreparation,
    metadataType,
    useSessionKeys,
    playerId,
    timestampAdjusterInitializationTimeoutMs,
) {
    /**
     * Each call builds one wrapper with its own new HlsChunkSource, so the trackType given here
     * fixes that wrapper's data-type mapping.
     */
    override fun buildSampleStreamWrapper(
        uid: String,
        trackType: Int,
        playlistUrls: Array<Uri>,
        playlistFormats: Array<Format>,
        muxedAudioFormat: Format?,
        muxedCaptionFormats: List<Format>?,
        overridingDrmInitData: Map<String, DrmInitData>,
        positionUs: Long,
    ): HlsSampleStreamWrapper {
        // Media chunk requests get the data type for trackType. For example, C.TRACK_TYPE_AUDIO
        // maps to 10002, which RequestTypeDataSourceFactory turns into HttpRequestType.MediaAudio
        // when it wraps a NetworkDataSourceFactory. Other data types, such as DRM key requests,
        // pass through unchanged.
        val dataTypeDataSourceFactory = DataTypeDataSourceFactory(trackTypeToDataType(trackType), dataSourceFactory)

        // Apart from the data source factory, the chunk source and the wrapper take the extractor
        // factory, playlist tracker, timestamp adjuster provider and other settings directly from
        // the inherited period fields.
        return CustomHlsSampleStreamWrapper(
            uid,
            trackType,
            sampleStreamWrapperCallback,
            HlsChunkSource(
                extractorFactory,
                playlistTracker,
                playlistUrls,
                playlistFormats,
                dataTypeDataSourceFactory,
                mediaTransferListener,
                timestampAdjusterProvider,
                timestampAdjusterInitializationTimeoutMs,
                muxedCaptionFormats,
                playerId,
                null,
            ),
            overridingDrmInitData,
            allocator,
            positionUs,
            muxedAudioFormat,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            metadataType,
        )
    }
}
