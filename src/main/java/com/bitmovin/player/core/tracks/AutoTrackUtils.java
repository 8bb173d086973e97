package com.bitmovin.player.core.tracks;

public final class AutoTrackUtils {
    public static final boolean isAutoTrack(String str) {
        return checkAutoTrack(str);
    }

    /**
     * Tests the string against the literal auto, ignoring case.
     */
    private static final boolean checkAutoTrack(String str) {
        return "auto".equalsIgnoreCase(str);
    }
}
