package com.bitmovin.player.core.dash;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.analytics.PlayerId;
import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener;
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager;
import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.source.TrackGroup;
import com.bitmovin.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.bitmovin.android.exoplayer2.source.MediaSourceEventListener;
import com.bitmovin.android.exoplayer2.upstream.TransferListener;
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.bitmovin.android.exoplayer2.upstream.LoaderErrorThrower;
import com.bitmovin.player.core.chunk.DashSampleStream;

import java.util.ArrayList;
import java.util.List;

public class DashPeriod extends com.bitmovin.android.exoplayer2.source.dash.DashMediaPeriod {
    public DashPeriod(int id, com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest manifest, com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList baseUrlExclusionList, int periodIndex, com.bitmovin.android.exoplayer2.source.dash.DashChunkSource.Factory chunkSourceFactory, TransferListener transferListener, com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration cmcdConfiguration, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher, long elapsedRealtimeOffsetMs, LoaderErrorThrower manifestLoaderErrorThrower, com.bitmovin.android.exoplayer2.upstream.Allocator allocator, com.bitmovin.android.exoplayer2.source.CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback, PlayerId playerId) {
        super(id, manifest, baseUrlExclusionList, periodIndex, chunkSourceFactory, transferListener, cmcdConfiguration, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher, elapsedRealtimeOffsetMs, manifestLoaderErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback, playerId);
    }

    @Override // com.bitmovin.android.exoplayer2.source.dash.DashMediaPeriod
    protected com.bitmovin.android.exoplayer2.source.chunk.ChunkSampleStream<com.bitmovin.android.exoplayer2.source.dash.DashChunkSource> buildSampleStream(com.bitmovin.android.exoplayer2.source.dash.DashMediaPeriod.TrackGroupInfo adaptationSet, com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection trackSelection, long positionUs) {
        // A group index of C.INDEX_UNSET means the adaptation set has no such group.
        int eventMessageGroupIndex = adaptationSet.embeddedEventMessageTrackGroupIndex;
        boolean hasEventMessageGroup = eventMessageGroupIndex != C.INDEX_UNSET;
        TrackGroup eventMessageGroup = hasEventMessageGroup ? this.trackGroups.get(eventMessageGroupIndex) : null;
        int closedCaptionGroupIndex = adaptationSet.embeddedClosedCaptionTrackGroupIndex;
        boolean hasClosedCaptionGroup = closedCaptionGroupIndex != C.INDEX_UNSET;
        TrackGroup closedCaptionGroup = hasClosedCaptionGroup ? this.trackGroups.get(closedCaptionGroupIndex) : null;
        // The event message group adds at most one track, its first format, no matter how many
        // formats it holds.
        int eventMessageTrackCount = hasEventMessageGroup ? 1 : 0;
        int closedCaptionTrackCount = hasClosedCaptionGroup ? closedCaptionGroup.length : 0;
        // For example, an event message group plus a closed caption group of two formats gives 3
        // slots, with track types [metadata, text, text]. With neither group there are 0 slots.
        int embeddedTrackCount = eventMessageTrackCount + closedCaptionTrackCount;
        Format[] trackFormats = new Format[embeddedTrackCount];
        int[] trackTypes = new int[embeddedTrackCount];
        // nextIndex is the next free slot. It starts at 1 only when slot 0 was taken by the
        // event message group.
        int nextIndex;
        if (hasEventMessageGroup) {
            trackFormats[0] = eventMessageGroup.getFormat(0);
            trackTypes[0] = C.TRACK_TYPE_METADATA;
            nextIndex = 1;
        } else {
            nextIndex = 0;
        }
        // Every closed caption format is both written to the track arrays and handed to the chunk
        // source as a closed caption format, in the same order.
        List<Format> closedCaptionFormats = new ArrayList<>();
        if (hasClosedCaptionGroup) {
            int i = 0;
            while (i < closedCaptionGroup.length) {
                Format format = closedCaptionGroup.getFormat(i);
                trackFormats[nextIndex] = format;
                trackTypes[nextIndex] = C.TRACK_TYPE_TEXT;
                closedCaptionFormats.add(format);
                nextIndex++;
                i++;
            }
        }
        // An emsg handler is created only when manifest.dynamic is set and there is an event
        // message group; otherwise null is passed and stored.
        PlayerEmsgHandler.PlayerTrackEmsgHandler trackEmsgHandler = (this.manifest.dynamic && hasEventMessageGroup) ? this.playerEmsgHandler.newPlayerTrackEmsgHandler() : null;
        com.bitmovin.android.exoplayer2.source.dash.DashChunkSource dashChunkSource = this.chunkSourceFactory.createDashChunkSource(this.manifestLoaderErrorThrower, this.manifest, this.baseUrlExclusionList, this.periodIndex, adaptationSet.adaptationSetIndices, trackSelection, adaptationSet.trackType, this.elapsedRealtimeOffsetMs, hasEventMessageGroup, closedCaptionFormats, trackEmsgHandler, this.transferListener, this.playerId, this.cmcdConfiguration);
        DashSampleStream<com.bitmovin.android.exoplayer2.source.dash.DashChunkSource> stream = new DashSampleStream<>(adaptationSet.trackType, trackTypes, trackFormats, dashChunkSource, this, this.allocator, positionUs, this.drmSessionManager, this.drmEventDispatcher, this.loadErrorHandlingPolicy, this.mediaSourceEventDispatcher);
        // Writes to this map are made under the period's own monitor, and a null handler is stored
        // as well.
        synchronized (this) {
            this.trackEmsgHandlerBySampleStream.put(stream, trackEmsgHandler);
        }
        return stream;
    }
}
