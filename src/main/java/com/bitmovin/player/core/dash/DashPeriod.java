package com.bitmovin.player.core.dash;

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
        // A group index of -1 means the adaptation set has no such group.
        int primaryGroupIndex = adaptationSet.embeddedEventMessageTrackGroupIndex;
        boolean hasPrimaryGroup = primaryGroupIndex != -1;
        TrackGroup primaryGroup = hasPrimaryGroup ? this.trackGroups.get(primaryGroupIndex) : null;
        int eventGroupIndex = adaptationSet.embeddedClosedCaptionTrackGroupIndex;
        boolean hasEventGroup = eventGroupIndex != -1;
        TrackGroup eventGroup = hasEventGroup ? this.trackGroups.get(eventGroupIndex) : null;
        // The primary group adds at most one track, its first format, no matter how many formats
        // it holds.
        int primarySampleQueueTrackType = hasPrimaryGroup ? 1 : 0;
        int eventStreamCount = hasEventGroup ? eventGroup.length : 0;
        // For example, a primary group plus an event group of two formats gives 3 slots, with
        // track types [5, 3, 3]. With neither group there are 0 slots.
        int trackTypeCount = primarySampleQueueTrackType + eventStreamCount;
        Format[] trackFormats = new Format[trackTypeCount];
        int[] trackTypes = new int[trackTypeCount];
        // primaryIndex is the next free slot. It starts at 1 only when slot 0 was taken by the
        // primary group.
        int primaryIndex;
        if (hasPrimaryGroup) {
            trackFormats[0] = primaryGroup.getFormat(0);
            trackTypes[0] = 5;
            primaryIndex = 1;
        } else {
            primaryIndex = 0;
        }
        // Every event format is both written to the track arrays and handed to the chunk source as
        // an embedded event stream, in the same order.
        List<Format> embeddedEventStreams = new ArrayList<>();
        if (hasEventGroup) {
            int i = 0;
            while (i < eventGroup.length) {
                Format format = eventGroup.getFormat(i);
                trackFormats[primaryIndex] = format;
                trackTypes[primaryIndex] = 3;
                embeddedEventStreams.add(format);
                primaryIndex++;
                i++;
            }
        }
        // An emsg handler is created only when manifest.dynamic is set and there is a primary group;
        // otherwise null is passed and stored.
        PlayerEmsgHandler.PlayerTrackEmsgHandler trackEmsgHandler = (this.manifest.dynamic && hasPrimaryGroup) ? this.playerEmsgHandler.newPlayerTrackEmsgHandler() : null;
        com.bitmovin.android.exoplayer2.source.dash.DashChunkSource dashChunkSource = this.chunkSourceFactory.createDashChunkSource(this.manifestLoaderErrorThrower, this.manifest, this.baseUrlExclusionList, this.periodIndex, adaptationSet.adaptationSetIndices, trackSelection, adaptationSet.trackType, this.elapsedRealtimeOffsetMs, hasPrimaryGroup, embeddedEventStreams, trackEmsgHandler, this.transferListener, this.playerId, this.cmcdConfiguration);
        DashSampleStream<com.bitmovin.android.exoplayer2.source.dash.DashChunkSource> stream = new DashSampleStream<>(adaptationSet.trackType, trackTypes, trackFormats, dashChunkSource, this, this.allocator, positionUs, this.drmSessionManager, this.drmEventDispatcher, this.loadErrorHandlingPolicy, this.mediaSourceEventDispatcher);
        // Writes to this map are made under the period's own monitor, and a null handler is stored
        // as well.
        synchronized (this) {
            this.trackEmsgHandlerBySampleStream.put(stream, trackEmsgHandler);
        }
        return stream;
    }
}
