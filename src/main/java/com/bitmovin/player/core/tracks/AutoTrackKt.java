package com.bitmovin.player.core.tracks;

public final class AutoTrackKt {
    public static final boolean isAutoTrack(String str) {
        return checkAutoTrack(str);
    }

    /**
     * Tests the string against the literal auto. The true flag is passed along unchanged.
     */
    private static final boolean checkAutoTrack(String str) {
        return "auto".equalsIgnoreCase(str);
    }
}
