package com.bitmovin.player.core.hls

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.drm.DrmInitData
import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener
import com.bitmovin.android.exoplayer2.source.hls.HlsChunkSource
import com.bitmovin.android.exoplayer2.source.hls.HlsSampleStreamWrapper
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy

/**
 * The sample stream wrapper that CustomHlsMediaPeriod builds around its remapping chunk source.
 */
internal class CustomHlsSampleStreamWrapper(
    uid: String,
    trackType: Int,
    callback: Callback,
    chunkSource: HlsChunkSource,
    overridingDrmInitData: Map<String, DrmInitData>,
    allocator: Allocator,
    positionUs: Long,
    muxedAudioFormat: Format?,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    metadataType: Int,
) : HlsSampleStreamWrapper(
    uid,
    trackType,
    callback,
    chunkSource,
    overridingDrmInitData,
    allocator,
    positionUs,
    muxedAudioFormat,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    mediaSourceEventDispatcher,
    metadataType,
)
