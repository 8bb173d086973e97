/*
 * SegmentList that keeps a copy of its availabilityTimeOffsetUs and reports it through
 * getTimeOffset; BitmovinDashManifestParser.buildSegmentList creates it.
 */
package com.bitmovin.player.core.dash2;

import com.bitmovin.android.exoplayer2.source.dash.manifest.RangedUri;
import com.bitmovin.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

/**
 * Segment list that exposes an offset through TimeOffsetAware. buildRepresentation prefers that
 * offset over the stack value unless it equals C.TIME_UNSET.
 */
public class OffsetSegmentList extends SegmentBase.SegmentList implements TimeOffsetAware {

    /**
     * Microseconds, the same value handed to super, so it can be read through the interface
     * without touching the superclass.
     */
    private final long timeOffset;

    public OffsetSegmentList(RangedUri initialization,
                             long timescale,
                             long presentationTimeOffset,
                             long startNumber,
                             long duration,
                             List<SegmentBase.SegmentTimelineElement> timeline,
                             long availabilityTimeOffsetUs,
                             List<RangedUri> mediaSegments,
                             long timeShiftBufferDepthUs,
                             long periodStartUnixTimeUs) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration,
                timeline, availabilityTimeOffsetUs, mediaSegments, timeShiftBufferDepthUs, periodStartUnixTimeUs);

        // May be C.TIME_UNSET when super had no offset to pass, in which case the stack value
        // applies instead.
        this.timeOffset = availabilityTimeOffsetUs;
    }

    @Override
    public long getTimeOffset() {
        return this.timeOffset;
    }
}
