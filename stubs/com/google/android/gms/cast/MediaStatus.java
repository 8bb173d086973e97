// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast;

/** What the receiver reports of its media session at one moment. Positions are in ms. */
public class MediaStatus {
    /**
     * This stub has states 1 to 4 only; the Cast SDK adds PLAYER_STATE_UNKNOWN (0) and
     * PLAYER_STATE_LOADING (5).
     */
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    /**
     * The Cast SDK also has IDLE_REASON_INTERRUPTED (3), IDLE_REASON_ERROR (4) and
     * REPEAT_MODE_REPEAT_ALL_AND_SHUFFLE (3).
     */
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;

    public static final int REPEAT_MODE_REPEAT_OFF = 0;
    public static final int REPEAT_MODE_REPEAT_ALL = 1;
    public static final int REPEAT_MODE_REPEAT_SINGLE = 2;

    private final MediaInfo mediaInfo;
    private final int playerState;
    private final int idleReason;
    private final long streamPosition;
    private final double playbackRate;
    private final double streamVolume;
    private final boolean mute;
    private final long[] activeTrackIds;
    private final int currentItemId;

    public MediaStatus(MediaInfo mediaInfo, int playerState, int idleReason, long streamPosition,
                       double playbackRate, double streamVolume, boolean mute, long[] activeTrackIds,
                       int currentItemId) {
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.streamPosition = streamPosition;
        this.playbackRate = playbackRate;
        this.streamVolume = streamVolume;
        this.mute = mute;
        this.activeTrackIds = activeTrackIds;
        this.currentItemId = currentItemId;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    public double getStreamVolume() {
        return streamVolume;
    }

    public boolean isMute() {
        return mute;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }
}
