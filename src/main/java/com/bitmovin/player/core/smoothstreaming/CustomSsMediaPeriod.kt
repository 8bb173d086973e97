/*
 * Extends SsMediaPeriod and changes only how sample streams are built, passing every constructor
 * argument to the parent unchanged. For each track selection, the overridden builder finds the
 * matching manifest stream element and gets a chunk source for it from the chunk source factory.
 * It then wraps that chunk source in a CustomChunkSampleStream, with this period, the allocator,
 * the DRM pieces and the event dispatcher taken from the parent's state.
 */
package com.bitmovin.player.core.smoothstreaming

import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener
import com.bitmovin.android.exoplayer2.source.chunk.ChunkSampleStream
import com.bitmovin.android.exoplayer2.source.smoothstreaming.SsChunkSource
import com.bitmovin.android.exoplayer2.source.smoothstreaming.SsMediaPeriod
import com.bitmovin.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.bitmovin.android.exoplayer2.upstream.LoaderErrorThrower
import com.bitmovin.android.exoplayer2.upstream.TransferListener
import com.bitmovin.player.core.chunk.CustomChunkSampleStream

/**
 * A [SsMediaPeriod] that builds its sample streams as [CustomChunkSampleStream]s.
 */
internal class CustomSsMediaPeriod(
    manifest: SsManifest,
    chunkSourceFactory: SsChunkSource.Factory,
    transferListener: TransferListener?,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    cmcdConfiguration: CmcdConfiguration?,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    mediaSourceEventDispatcher: MediaSourceEventListener.EventDispatcher,
    manifestLoaderErrorThrower: LoaderErrorThrower,
    allocator: Allocator,
) : SsMediaPeriod(
    manifest,
    chunkSourceFactory,
    transferListener,
    compositeSequenceableLoaderFactory,
    cmcdConfiguration,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    mediaSourceEventDispatcher,
    manifestLoaderErrorThrower,
    allocator,
) {

    override fun buildSampleStream(
        selection: ExoTrackSelection,
        positionUs: Long,
    ): ChunkSampleStream<SsChunkSource> {
        // The position of the selection's track group in trackGroups is used as the manifest
        // stream element index. That index feeds both the chunk source and the element type lookup
        // below, so the two must refer to the same element.
        val streamElementIndex = trackGroups.indexOf(selection.trackGroup)
        // The final null fills the cmcdConfiguration slot of
        // SsChunkSource.Factory.createChunkSource, so chunk sources built here get no CMCD
        // configuration, whatever was given to this period's constructor.
        val chunkSource = chunkSourceFactory.createChunkSource(
            manifestLoaderErrorThrower,
            manifest,
            streamElementIndex,
            selection,
            transferListener,
            null,
        )
        // The stream element's type is passed as the stream's track type, and both following
        // arguments are null. The return type stays ChunkSampleStream, so callers reach the custom
        // stream through the parent type.
        return CustomChunkSampleStream(
            manifest.streamElements[streamElementIndex].type,
            null,
            null,
            chunkSource,
            this,
            allocator,
            positionUs,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            mediaSourceEventDispatcher,
        )
    }
}
