// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;

/** The media a queue item plays: its content, stream type, duration (ms) and tracks. */
public class MediaInfo {
    /**
     * This stub defines only the buffered and live stream types; the Cast SDK also has
     * STREAM_TYPE_NONE (0) and STREAM_TYPE_INVALID (-1).
     */
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    public static final long UNKNOWN_DURATION = -1;

    private final String contentId;
    private String contentUrl;
    private String contentType;
    private int streamType = STREAM_TYPE_BUFFERED;
    private long streamDuration = UNKNOWN_DURATION;
    private List<MediaTrack> mediaTracks = new ArrayList<>();

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public int getStreamType() {
        return streamType;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setContentUrl(String contentUrl) {
            info.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public Builder setStreamDuration(long streamDuration) {
            info.streamDuration = streamDuration;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
            info.mediaTracks = mediaTracks == null ? new ArrayList<>() : new ArrayList<>(mediaTracks);
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
