/*
 * SingleSegmentBase that keeps the stack offset read by buildSingleSegmentBase and reports it
 * through getTimeOffset.
 */
package com.bitmovin.player.core.dash2;

import com.bitmovin.android.exoplayer2.source.dash.manifest.RangedUri;
import com.bitmovin.android.exoplayer2.source.dash.manifest.SegmentBase;

public class OffsetSingleSegmentBase extends SegmentBase.SingleSegmentBase implements TimeOffsetAware {

    private final long timeOffset;

    public OffsetSingleSegmentBase(RangedUri initialization,
            long timescale, long presentationTimeOffset, long indexStart, long indexLength, long timeOffset) {
        super(initialization, timescale, presentationTimeOffset, indexStart, indexLength);

        // Not passed to super, which takes no availability offset.
        this.timeOffset = timeOffset;
    }

    @Override
    public long getTimeOffset() {
        return timeOffset;
    }
}
