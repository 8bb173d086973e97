// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast;

/**
 * One entry of the receiver's queue. The receiver gives each item it loads an id; items built by
 * the sender have INVALID_ITEM_ID.
 */
public class MediaQueueItem {
    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo media;
    private int itemId = INVALID_ITEM_ID;
    private boolean autoplay = true;
    /** Seconds; negative means the start of the media. */
    private double startTime = -1;
    private long[] activeTrackIds;

    private MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public double getStartTime() {
        return startTime;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public static class Builder {
        private final MediaQueueItem item;

        public Builder(MediaInfo media) {
            item = new MediaQueueItem(media);
        }

        /** A copy of the item, ids included. */
        public Builder(MediaQueueItem other) {
            item = new MediaQueueItem(other.media);
            item.itemId = other.itemId;
            item.autoplay = other.autoplay;
            item.startTime = other.startTime;
            item.activeTrackIds = other.activeTrackIds;
        }

        public Builder setItemId(int itemId) {
            item.itemId = itemId;
            return this;
        }

        public Builder setAutoplay(boolean autoplay) {
            item.autoplay = autoplay;
            return this;
        }

        public Builder setStartTime(double startTime) {
            item.startTime = startTime;
            return this;
        }

        public Builder setActiveTrackIds(long[] activeTrackIds) {
            item.activeTrackIds = activeTrackIds;
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
