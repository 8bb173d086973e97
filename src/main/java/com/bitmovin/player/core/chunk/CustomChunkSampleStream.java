/*
 * Subclasses ExoPlayer's ChunkSampleStream with no overrides: the constructor forwards every
 * argument unchanged, so chunk loading, buffering and sample reading all happen in the parent.
 * This class only adds a separate type for the core's media periods to create.
 */
package com.bitmovin.player.core.chunk;

import androidx.annotation.Nullable;

import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener;
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager;
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener;
import com.bitmovin.android.exoplayer2.source.SequenceableLoader;
import com.bitmovin.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.bitmovin.android.exoplayer2.source.chunk.ChunkSource;
import com.bitmovin.android.exoplayer2.upstream.Allocator;
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * The sample stream of a chunk source, built by the core's own media periods.
 */
public class CustomChunkSampleStream<T extends ChunkSource> extends ChunkSampleStream<T> {
    /**
     * positionUs is in microseconds, and the two embedded arrays may be null for chunks without
     * embedded tracks. The callback is asked to continue loading.
     */
    public CustomChunkSampleStream(int primaryTrackType, @Nullable int[] embeddedTrackTypes, @Nullable Format[] embeddedTrackFormats, T chunkSource, SequenceableLoader.Callback<ChunkSampleStream<T>> callback, Allocator allocator, long positionUs, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher) {
        super(primaryTrackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, callback, allocator, positionUs, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher);
    }
}
