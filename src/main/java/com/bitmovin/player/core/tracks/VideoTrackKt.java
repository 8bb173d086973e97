package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.trackselection.s_2;

public final class VideoTrackKt {
    public static final boolean isVideoTrack(s_2 $this$isVideoTrack) {
        return checkVideoTrack($this$isVideoTrack);
    }

    /**
     * A null value on the selected format yields false instead of reaching the check.
     */
    private static final boolean checkVideoTrack(s_2 trackSelection) {
        String it = trackSelection.getSelectedFormat().s;
        return it != null && pd.m_2.K(it, "video", false, 2, null);
    }
}
