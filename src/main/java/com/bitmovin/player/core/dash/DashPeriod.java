package com.bitmovin.player.core.dash;

import com.bitmovin.android.exoplayer2.analytics.s3_2;
import com.bitmovin.android.exoplayer2.drm.r_2;
import com.bitmovin.android.exoplayer2.drm.s_2;
import com.bitmovin.android.exoplayer2.o1_2;
import com.bitmovin.android.exoplayer2.source.b1_2;
import com.bitmovin.android.exoplayer2.source.dash.l_2;
import com.bitmovin.android.exoplayer2.source.f0_2;
import com.bitmovin.android.exoplayer2.upstream.i0_2;
import com.bitmovin.android.exoplayer2.upstream.x_2;
import com.bitmovin.android.exoplayer2.upstream.y_2;
import com.bitmovin.player.core.chunk.DashSampleStream;

import java.util.ArrayList;
import java.util.List;

public class DashPeriod extends com.bitmovin.android.exoplayer2.source.dash.d_2 {
    public DashPeriod(int id, com.bitmovin.android.exoplayer2.source.dash.manifest.c_2 manifest, com.bitmovin.android.exoplayer2.source.dash.b_2 baseUrlExclusionList, int periodIndex, com.bitmovin.android.exoplayer2.source.dash.c_2.a_2 chunkSourceFactory, i0_2 transferListener, com.bitmovin.android.exoplayer2.upstream.f_2 cmcdConfiguration, s_2 drmSessionManager, r_2.a_2 drmEventDispatcher, x_2 loadErrorHandlingPolicy, f0_2.a_2 mediaSourceEventDispatcher, long elapsedRealtimeOffsetMs, y_2 manifestLoaderErrorThrower, com.bitmovin.android.exoplayer2.upstream.b_2 allocator, com.bitmovin.android.exoplayer2.source.g_2 compositeSequenceableLoaderFactory, l_2.b_2 playerEmsgCallback, s3_2 playerId) {
        super(id, manifest, baseUrlExclusionList, periodIndex, chunkSourceFactory, transferListener, cmcdConfiguration, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher, elapsedRealtimeOffsetMs, manifestLoaderErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback, playerId);
    }

    @Override // com.bitmovin.android.exoplayer2.source.dash.d_2
    protected com.bitmovin.android.exoplayer2.source.chunk.i_2<com.bitmovin.android.exoplayer2.source.dash.c_2> buildSampleStream(com.bitmovin.android.exoplayer2.source.dash.d_2.a_2 adaptationSet, com.bitmovin.android.exoplayer2.trackselection.s_2 trackSelection, long positionUs) {
        // A group index of -1 means the adaptation set has no such group.
        int primaryGroupIndex = adaptationSet.f;
        boolean hasPrimaryGroup = primaryGroupIndex != -1;
        b1_2 primaryGroup = hasPrimaryGroup ? this.trackGroups.b(primaryGroupIndex) : null;
        int eventGroupIndex = adaptationSet.g;
        boolean hasEventGroup = eventGroupIndex != -1;
        b1_2 eventGroup = hasEventGroup ? this.trackGroups.b(eventGroupIndex) : null;
        // The primary group adds at most one track, its first format, no matter how many formats
        // it holds.
        int primarySampleQueueTrackType = hasPrimaryGroup ? 1 : 0;
        int eventStreamCount = hasEventGroup ? eventGroup.h : 0;
        // For example, a primary group plus an event group of two formats gives 3 slots, with
        // track types [5, 3, 3]. With neither group there are 0 slots.
        int trackTypeCount = primarySampleQueueTrackType + eventStreamCount;
        o1_2[] trackFormats = new o1_2[trackTypeCount];
        int[] trackTypes = new int[trackTypeCount];
        // primaryIndex is the next free slot. It starts at 1 only when slot 0 was taken by the
        // primary group.
        int primaryIndex;
        if (hasPrimaryGroup) {
            trackFormats[0] = primaryGroup.c(0);
            trackTypes[0] = 5;
            primaryIndex = 1;
        } else {
            primaryIndex = 0;
        }
        // Every event format is both written to the track arrays and handed to the chunk source as
        // an embedded event stream, in the same order.
        List<o1_2> embeddedEventStreams = new ArrayList<>();
        if (hasEventGroup) {
            int i = 0;
            while (i < eventGroup.h) {
                o1_2 format = eventGroup.c(i);
                trackFormats[primaryIndex] = format;
                trackTypes[primaryIndex] = 3;
                embeddedEventStreams.add(format);
                primaryIndex++;
                i++;
            }
        }
        // An emsg handler is created only when manifest.d is set and there is a primary group;
        // otherwise null is passed and stored.
        l_2.c_2 trackEmsgHandler = (this.manifest.d && hasPrimaryGroup) ? this.playerEmsgHandler.k() : null;
        com.bitmovin.android.exoplayer2.source.dash.c_2 dashChunkSource = this.chunkSourceFactory.createDashChunkSource(this.manifestLoaderErrorThrower, this.manifest, this.baseUrlExclusionList, this.periodIndex, adaptationSet.a, trackSelection, adaptationSet.b, this.elapsedRealtimeOffsetMs, hasPrimaryGroup, embeddedEventStreams, trackEmsgHandler, this.transferListener, this.playerId, null);
        DashSampleStream<com.bitmovin.android.exoplayer2.source.dash.c_2> stream = new DashSampleStream<>(adaptationSet.b, trackTypes, trackFormats, dashChunkSource, this, this.allocator, positionUs, this.drmSessionManager, this.drmEventDispatcher, this.loadErrorHandlingPolicy, this.mediaSourceEventDispatcher);
        // Writes to this map are made under the period's own monitor, and a null handler is stored
        // as well.
        synchronized (this) {
            this.trackEmsgHandlerBySampleStream.put(stream, trackEmsgHandler);
        }
        return stream;
    }
}
