// Stand-in for the Cast framework's Session (com.google.android.gms.cast.framework.Session), whose constructor needs Google Play services: a session with an id and a connection state.
package com.google.android.gms.cast.framework;

public abstract class Session {
    static final int CONNECTING = 0;
    static final int CONNECTED = 1;
    static final int DISCONNECTING = 2;
    static final int DISCONNECTED = 3;

    private final String sessionId;
    int state = CONNECTING;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }

    public boolean isDisconnecting() {
        return state == DISCONNECTING;
    }

    public boolean isDisconnected() {
        return state == DISCONNECTED;
    }
}
