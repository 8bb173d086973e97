package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.source.b1_2;
import com.bitmovin.android.exoplayer2.trackselection.u_2;

public interface TrackSupportChecker {
    /**
     * Works per track, so callers ask once for each trackIndex in a group.
     */
    boolean isSupported(u_2.a_2 trackGroup, b1_2 unmappedGroup, int trackIndex);
}
