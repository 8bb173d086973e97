// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast;

/**
 * A load request: a queue, or a single media, with where and how to start. A negative current time
 * (ms) leaves the start position to the receiver; a null autoplay means true.
 */
public class MediaLoadRequestData {
    private MediaQueueData queueData;
    private MediaInfo mediaInfo;
    private Boolean autoplay = true;
    private long currentTime = -1;
    private double playbackRate = 1.0;
    private long[] activeTrackIds;

    private MediaLoadRequestData() {
    }

    public MediaQueueData getQueueData() {
        return queueData;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public Boolean getAutoplay() {
        return autoplay;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public static class Builder {
        private final MediaLoadRequestData data = new MediaLoadRequestData();

        public Builder setQueueData(MediaQueueData queueData) {
            data.queueData = queueData;
            return this;
        }

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            data.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setAutoplay(Boolean autoplay) {
            data.autoplay = autoplay;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            data.currentTime = currentTime;
            return this;
        }

        public Builder setPlaybackRate(double playbackRate) {
            data.playbackRate = playbackRate;
            return this;
        }

        public Builder setActiveTrackIds(long[] activeTrackIds) {
            data.activeTrackIds = activeTrackIds;
            return this;
        }

        public MediaLoadRequestData build() {
            return data;
        }
    }
}
