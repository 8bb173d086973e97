// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;

/** A queue sent with a load request: its items, the one to start with and the repeat mode. */
public class MediaQueueData {
    private List<MediaQueueItem> items = new ArrayList<>();
    private int startIndex;
    private int repeatMode = MediaStatus.REPEAT_MODE_REPEAT_OFF;

    private MediaQueueData() {
    }

    public List<MediaQueueItem> getItems() {
        return items;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public static class Builder {
        private final MediaQueueData data = new MediaQueueData();

        public Builder setItems(List<MediaQueueItem> items) {
            data.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
            return this;
        }

        public Builder setStartIndex(int startIndex) {
            data.startIndex = startIndex;
            return this;
        }

        public Builder setRepeatMode(int repeatMode) {
            data.repeatMode = repeatMode;
            return this;
        }

        public MediaQueueData build() {
            return data;
        }
    }
}
