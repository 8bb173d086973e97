package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.trackselection.s_2;

public final class AudioTrackKt {
    public static final boolean isAudioTrack(s_2 $this$isAudioTrack) {
        return checkAudioTrack($this$isAudioTrack);
    }

    /**
     * A null value on the selected format yields false instead of reaching the check.
     */
    private static final boolean checkAudioTrack(s_2 trackSelection) {
        String it = trackSelection.getSelectedFormat().s;
        return it != null && pd.m_2.K(it, "audio", false, 2, null);
    }
}
