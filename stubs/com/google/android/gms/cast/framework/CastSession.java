// Stand-in for the Cast framework's CastSession (com.google.android.gms.cast.framework.CastSession), which needs Google Play services: the receiver's device volume and mute, its media channel, and the custom message channels in both directions.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient;
    private final List<Cast.Listener> castListeners = new ArrayList<>();
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();
    private final List<String> sentMessages = new ArrayList<>();
    private double volume = 1.0;
    private boolean muted;

    CastSession(String sessionId, CastDevice castDevice) {
        super(sessionId);
        this.castDevice = castDevice;
        this.remoteMediaClient = new RemoteMediaClient(this);
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public double getVolume() {
        return volume;
    }

    public boolean isMute() {
        return muted;
    }

    public void setVolume(double volume) {
        changeVolume(volume, muted);
    }

    public void setMute(boolean mute) {
        changeVolume(volume, mute);
    }

    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }

    public PendingResult<Status> sendMessage(String namespace, String message) {
        sentMessages.add(message);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
        messageCallbacks.put(namespace, callback);
    }

    public void removeMessageReceivedCallbacks(String namespace) {
        messageCallbacks.remove(namespace);
    }

    // Receiver side: the messages the sender sent on the custom channels, in order.
    public List<String> getSentMessages() {
        return sentMessages;
    }

    // Receiver side: sends a message to the sender on a custom channel.
    public void receiveMessage(String namespace, String message) {
        Cast.MessageReceivedCallback callback = messageCallbacks.get(namespace);
        if (callback != null) {
            callback.onMessageReceived(castDevice, namespace, message);
        }
    }

    // Receiver side: the device's volume (0.0 to 1.0) or mute changes, from the sender or on the device.
    public void changeVolume(double volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
        for (Cast.Listener listener : new ArrayList<>(castListeners)) {
            listener.onVolumeChanged();
        }
        remoteMediaClient.notifyStatus();
    }
}
