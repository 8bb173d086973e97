// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.cast.MediaQueueItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sender's view of the receiver's queue. It knows the item ids at once; an item itself is
 * fetched from the receiver on first request, and the callbacks are told by index once it is here.
 */
public class MediaQueue {
    private final RemoteMediaClient remoteMediaClient;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<Integer, MediaQueueItem> fetchedItems = new HashMap<>();
    private final Set<Integer> pendingFetches = new HashSet<>();
    private int[] itemIds = new int[0];

    MediaQueue(RemoteMediaClient remoteMediaClient) {
        this.remoteMediaClient = remoteMediaClient;
    }

    public abstract static class Callback {
        public void mediaQueueWillChange() {
        }

        public void mediaQueueChanged() {
        }

        public void itemsReloaded() {
        }

        public void itemsInsertedInRange(int insertIndex, int insertCount) {
        }

        public void itemsUpdatedAtIndexes(int[] indexes) {
        }

        public void itemsRemovedAtIndexes(int[] indexes) {
        }
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public int getItemCount() {
        return itemIds.length;
    }

    /** The item at this index if it was fetched; otherwise null, and the item is fetched. */
    public MediaQueueItem getItemAtIndex(int index) {
        return getItemAtIndex(index, true);
    }

    public MediaQueueItem getItemAtIndex(int index, boolean fetchIfNeeded) {
        if (index < 0 || index >= itemIds.length) {
            return null;
        }
        int itemId = itemIds[index];
        MediaQueueItem item = fetchedItems.get(itemId);
        if (item == null && fetchIfNeeded && pendingFetches.add(itemId)) {
            handler.post(() -> onItemFetched(itemId));
        }
        return item;
    }

    private void onItemFetched(int itemId) {
        if (!pendingFetches.remove(itemId)) {
            return;
        }
        MediaQueueItem item = remoteMediaClient.getItemById(itemId);
        int index = indexOf(itemId);
        if (item == null || index < 0) {
            return;
        }
        fetchedItems.put(itemId, item);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.itemsUpdatedAtIndexes(new int[] {index});
        }
    }

    private int indexOf(int itemId) {
        for (int i = 0; i < itemIds.length; i++) {
            if (itemIds[i] == itemId) {
                return i;
            }
        }
        return -1;
    }

    /** The receiver's queue now holds these items: the cache is dropped and the callbacks told. */
    void reload(int[] newItemIds) {
        handler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.mediaQueueWillChange();
            }
            itemIds = newItemIds.clone();
            fetchedItems.clear();
            pendingFetches.clear();
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.itemsReloaded();
                callback.mediaQueueChanged();
            }
        });
    }
}
