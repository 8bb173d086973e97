/*
 * SegmentTemplate that keeps a copy of its availabilityTimeOffsetUs and reports it through
 * getTimeOffset. BitmovinDashManifestParser.buildSegmentTemplate creates it with the time-shift
 * depth and period start already in microseconds. buildRepresentation reads the offset through
 * TimeOffsetAware and uses it before the stack value when it is set.
 */
package com.bitmovin.player.core.dash2;

import com.bitmovin.android.exoplayer2.source.dash.manifest.RangedUri;
import com.bitmovin.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.bitmovin.android.exoplayer2.source.dash.manifest.UrlTemplate;

import java.util.List;

public class OffsetSegmentTemplate extends SegmentBase.SegmentTemplate
        implements TimeOffsetAware {

    /**
     * Microseconds; the same number that super receives as availabilityTimeOffsetUs.
     */
    private final long timeOffset;

    public OffsetSegmentTemplate(RangedUri initialization,
                                                             long timescale,
                                                             long presentationTimeOffset,
                                                             long startNumber,
                                                             long endNumber,
                                                             long duration,
                                                             List<SegmentBase.SegmentTimelineElement> timeline,
                                                             long availabilityTimeOffsetUs,
                                                             UrlTemplate initializationTemplate,
                                                             UrlTemplate mediaTemplate,
                                                             long timeShiftBufferDepthUs,
                                                             long periodStartUnixTimeUs) {
        // Every argument, the offset included, goes to super unchanged; the subclass only adds the
        // copy below.
        super(
                initialization, timescale, presentationTimeOffset, startNumber, endNumber,
                duration, timeline, availabilityTimeOffsetUs, initializationTemplate, mediaTemplate,
                timeShiftBufferDepthUs, periodStartUnixTimeUs
        );

        // When this holds C.TIME_UNSET, buildRepresentation falls back to the parser's offset
        // stack.
        this.timeOffset = availabilityTimeOffsetUs;
    }

    @Override
    public long getTimeOffset() {
        return timeOffset;
    }
}
