package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;

public final class VideoTrackKt {
    public static final boolean isVideoTrack(ExoTrackSelection $this$isVideoTrack) {
        return checkVideoTrack($this$isVideoTrack);
    }

    /**
     * A null value on the selected format yields false instead of reaching the check.
     */
    private static final boolean checkVideoTrack(ExoTrackSelection trackSelection) {
        String it = trackSelection.getSelectedFormat().sampleMimeType;
        return it != null && it.startsWith("video");
    }
}
