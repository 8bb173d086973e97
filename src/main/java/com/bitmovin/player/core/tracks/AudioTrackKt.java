package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;

public final class AudioTrackKt {
    public static final boolean isAudioTrack(ExoTrackSelection $this$isAudioTrack) {
        return checkAudioTrack($this$isAudioTrack);
    }

    /**
     * A null value on the selected format yields false instead of reaching the check.
     */
    private static final boolean checkAudioTrack(ExoTrackSelection trackSelection) {
        String it = trackSelection.getSelectedFormat().sampleMimeType;
        return it != null && it.startsWith("audio");
    }
}
