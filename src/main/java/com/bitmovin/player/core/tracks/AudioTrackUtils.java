/*
 * Tells whether a track selection's selected format is audio by its sample MIME type.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;

public final class AudioTrackUtils {
    public static final boolean isAudioTrack(ExoTrackSelection trackSelection) {
        return checkAudioTrack(trackSelection);
    }

    private static final boolean checkAudioTrack(ExoTrackSelection trackSelection) {
        String it = trackSelection.getSelectedFormat().sampleMimeType;
        // Null gives false; the prefix test is case-sensitive, so audio/mp4a-latm passes and
        // video/avc fails.
        return it != null && it.startsWith("audio");
    }
}
