/*
 * Tells whether a track selection's selected format is video by its sample MIME type.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;

public final class VideoTrackUtils {
    public static final boolean isVideoTrack(ExoTrackSelection trackSelection) {
        return checkVideoTrack(trackSelection);
    }

    private static final boolean checkVideoTrack(ExoTrackSelection trackSelection) {
        String it = trackSelection.getSelectedFormat().sampleMimeType;
        // Null gives false; the prefix test is case-sensitive, so video/avc passes and
        // audio/mp4a-latm fails.
        return it != null && it.startsWith("video");
    }
}
