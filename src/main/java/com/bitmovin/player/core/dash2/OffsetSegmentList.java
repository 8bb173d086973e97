package com.bitmovin.player.core.dash2;

import com.bitmovin.android.exoplayer2.source.dash.manifest.RangedUri;
import com.bitmovin.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

/**
 * Segment list that exposes an offset through TimeOffsetAware. buildRepresentation prefers that
 * offset over the stack value unless it equals -9223372036854775807L.
 */
public class OffsetSegmentList extends SegmentBase.SegmentList implements TimeOffsetAware {

    private final long timeOffset;

    public OffsetSegmentList(RangedUri initialization,
                             long timescale,
                             long presentationTimeOffset,
                             long startNumber,
                             long duration,
                             List<SegmentBase.SegmentTimelineElement> timeline,
                             long timeShiftBufferDepth,
                             List<RangedUri> mediaSegments,
                             long timeOffsetUs,
                             long availabilityTimeOffsetUs) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration,
                timeline, timeShiftBufferDepth, mediaSegments, timeOffsetUs, availabilityTimeOffsetUs);

        this.timeOffset = timeShiftBufferDepth;
    }

    @Override
    public long getTimeOffset() {
        return this.timeOffset;
    }
}
