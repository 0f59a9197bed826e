// Stand-in for the Cast framework's RemoteMediaClient (com.google.android.gms.cast.framework.media.RemoteMediaClient), which needs Google Play services: the receiver's player. It answers load, play, pause, seek, stop, speed and track selection at once with success, keeps its state as a MediaStatus, and pushes status and progress to the sender.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMediaClient {
    public abstract static class Callback {
        public void onStatusUpdated() {}
        public void onQueueStatusUpdated() {}
        public void onMediaError(MediaError error) {}
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
        MediaError getMediaError();
        JSONObject getCustomData();
    }

    private final CastSession castSession;
    private final MediaQueue mediaQueue = new MediaQueue(this);
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<ProgressListener, Long> progressListeners = new LinkedHashMap<>();
    private final List<MediaQueueItem> items = new ArrayList<>();
    private int currentIndex;
    private String playerState = "IDLE";
    private String idleReason;
    private long positionMs;
    private double playbackRate = 1.0;
    private JSONObject loadCustomData;
    private long[] activeTrackIds = new long[0];

    public RemoteMediaClient(CastSession castSession) {
        this.castSession = castSession;
    }

    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        items.clear();
        List<MediaQueueItem> requested = request.getQueueData() != null
            ? request.getQueueData().getItems()
            : java.util.Collections.singletonList(new MediaQueueItem.Builder(request.getMediaInfo()).build());
        try {
            for (int i = 0; i < requested.size(); i++) {
                JSONObject json = requested.get(i).toJson();
                json.put("itemId", i + 1);
                items.add(new MediaQueueItem(json));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        currentIndex = request.getQueueData() != null ? request.getQueueData().getStartIndex() : 0;
        positionMs = request.getCurrentTime();
        playbackRate = request.getPlaybackRate();
        loadCustomData = request.getCustomData();
        idleReason = null;
        // Autoplay counts as on unless it is explicitly false, and the player goes straight to
        // PLAYING or PAUSED with no BUFFERING or LOADING state, which a real receiver passes
        // through.
        playerState = Boolean.FALSE.equals(request.getAutoplay()) ? "PAUSED" : "PLAYING";
        mediaQueue.itemsChanged();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onQueueStatusUpdated();
        }
        return answer();
    }

    // Inserts before the item of that id, or at the end for INVALID_ITEM_ID; the new items get fresh ids.
    public PendingResult<MediaChannelResult> queueInsertItems(MediaQueueItem[] insertItems, int insertBeforeItemId, JSONObject customData) {
        int at = items.size();
        int nextId = 1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == insertBeforeItemId) at = i;
            nextId = Math.max(nextId, items.get(i).getItemId() + 1);
        }
        if (at <= currentIndex && !items.isEmpty()) currentIndex += insertItems.length;
        try {
            for (MediaQueueItem item : insertItems) {
                JSONObject json = item.toJson();
                json.put("itemId", nextId++);
                items.add(at++, new MediaQueueItem(json));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return queueChanged();
    }

    public PendingResult<MediaChannelResult> queueRemoveItem(int itemId, JSONObject customData) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() != itemId) continue;
            items.remove(i);
            if (i < currentIndex) currentIndex--;
            break;
        }
        return queueChanged();
    }

    private PendingResult<MediaChannelResult> queueChanged() {
        mediaQueue.itemsChanged();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onQueueStatusUpdated();
        }
        return answer();
    }

    public PendingResult<MediaChannelResult> play() {
        playerState = "PLAYING";
        return answer();
    }

    public PendingResult<MediaChannelResult> pause() {
        playerState = "PAUSED";
        return answer();
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        positionMs = options.getPosition();
        if (options.getResumeState() == MediaSeekOptions.RESUME_STATE_PLAY) playerState = "PLAYING";
        if (options.getResumeState() == MediaSeekOptions.RESUME_STATE_PAUSE) playerState = "PAUSED";
        return answer();
    }

    public PendingResult<MediaChannelResult> setPlaybackRate(double playbackRate) {
        this.playbackRate = playbackRate;
        return answer();
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds;
        return answer();
    }

    public PendingResult<MediaChannelResult> stop() {
        playerState = "IDLE";
        idleReason = "CANCELLED";
        return answer();
    }

    public MediaQueue getMediaQueue() {
        return mediaQueue;
    }

    public boolean isPlaying() {
        return "PLAYING".equals(playerState);
    }

    public boolean isPaused() {
        return "PAUSED".equals(playerState);
    }

    public MediaStatus getMediaStatus() {
        if (items.isEmpty()) return null;
        try {
            // mediaSessionId is always 1, whereas a real receiver gives each load a new media
            // session id.
            JSONObject status = new JSONObject()
                .put("mediaSessionId", 1)
                .put("playerState", playerState)
                .put("currentTime", positionMs / 1000.0)
                .put("playbackRate", playbackRate)
                .put("currentItemId", items.get(currentIndex).getItemId())
                .put("media", items.get(currentIndex).toJson().getJSONObject("media"))
                .put("volume", new JSONObject().put("level", castSession.getVolume()).put("muted", castSession.isMute()));
            if (idleReason != null) status.put("idleReason", idleReason);
            JSONArray activeTracks = new JSONArray();
            for (long id : activeTrackIds) activeTracks.put(id);
            status.put("activeTrackIds", activeTracks);
            JSONArray queue = new JSONArray();
            for (MediaQueueItem item : items) queue.put(item.toJson());
            status.put("items", queue);
            return new MediaStatus(status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * The period is stored but never read, so advance() reports to every listener on each call,
     * where the Cast client calls a listener about once per periodMs while media plays.
     */
    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        progressListeners.put(listener, periodMs);
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    // Receiver side: the custom data of the last load (the source's DRM and request settings).
    public JSONObject getLoadCustomData() {
        return loadCustomData;
    }

    // Receiver side: playback advances by the given time while playing, and the progress is reported.
    public void advance(long millis) {
        // Position moves only through advance(), seek() and load(), not with wall-clock time as on
        // a real receiver. For example, three calls of advance(1000) while PLAYING take positionMs
        // from 0 to 3000, and while PAUSED they leave it at 0.
        if (isPlaying()) positionMs += millis;
        MediaInfo media = items.isEmpty() ? null : items.get(currentIndex).getMedia();
        long durationMs = media == null ? 0 : media.getStreamDuration();
        for (ProgressListener listener : new ArrayList<>(progressListeners.keySet())) {
            listener.onProgressUpdated(positionMs, durationMs);
        }
    }

    // Receiver side: the current item played to its end.
    public void finish() {
        playerState = "IDLE";
        idleReason = "FINISHED";
        notifyStatus();
    }

    // Receiver side: playback fails with the given error.
    public void fail(MediaError error) {
        // Only onMediaError is called, and no status update follows, so onStatusUpdated listeners
        // keep the last status until another change notifies them.
        playerState = "IDLE";
        idleReason = "ERROR";
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onMediaError(error);
        }
    }

    List<MediaQueueItem> getItems() {
        return items;
    }

    public void notifyStatus() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    private PendingResult<MediaChannelResult> answer() {
        notifyStatus();
        return PendingResults.immediatePendingResult((MediaChannelResult) new MediaChannelResult() {
            @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
            @Override public MediaError getMediaError() { return null; }
            @Override public JSONObject getCustomData() { return null; }
        });
    }
}
