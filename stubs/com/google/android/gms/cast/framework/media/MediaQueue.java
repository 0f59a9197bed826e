// Stand-in for the Cast framework's MediaQueue (com.google.android.gms.cast.framework.media.MediaQueue), which needs Google Play services: the receiver's queue, whose items are known at once.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;
import java.util.ArrayList;
import java.util.List;

public class MediaQueue {
    public abstract static class Callback {
        public void itemsInsertedInRange(int insertIndex, int insertCount) {}
        public void itemsReloaded() {}
        public void itemsRemovedAtIndexes(int[] indexes) {}
        public void itemsUpdatedAtIndexes(int[] indexes) {}
        public void mediaQueueChanged() {}
        public void mediaQueueWillChange() {}
    }

    private final RemoteMediaClient remoteMediaClient;
    private final List<Callback> callbacks = new ArrayList<>();

    MediaQueue(RemoteMediaClient remoteMediaClient) {
        this.remoteMediaClient = remoteMediaClient;
    }

    public int getItemCount() {
        return remoteMediaClient.getItems().size();
    }

    public int[] getItemIds() {
        List<MediaQueueItem> items = remoteMediaClient.getItems();
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = items.get(i).getItemId();
        return ids;
    }

    public int itemIdAtIndex(int index) {
        MediaQueueItem item = getItemAtIndex(index);
        return item != null ? item.getItemId() : MediaQueueItem.INVALID_ITEM_ID;
    }

    public MediaQueueItem getItemAtIndex(int index) {
        List<MediaQueueItem> items = remoteMediaClient.getItems();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Only mediaQueueChanged is called on any change, where the Cast MediaQueue also reports
     * mediaQueueWillChange and the inserted, removed or updated ranges.
     */
    void itemsChanged() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.mediaQueueChanged();
        }
    }
}
