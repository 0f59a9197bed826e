// Stand-in for the Cast framework's SessionManager (com.google.android.gms.cast.framework.SessionManager), which needs Google Play services: the receiver side starts a session when a device is chosen, or fails to; ending it tells the listeners.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final CastContext castContext;
    private final List<SessionManagerListener<Session>> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int nextSessionId = 1;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public Session getCurrentSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) return;
        session.state = Session.DISCONNECTING;
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        if (stopCasting) {
            session.getRemoteMediaClient().stop();
        }
        session.state = Session.DISCONNECTED;
        currentSession = null;
        castContext.setCastState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }

    // Receiver side: the user chose the device and the receiver application started on it.
    public CastSession startSession(String deviceName) {
        CastSession session = new CastSession(String.valueOf(nextSessionId++), new CastDevice(deviceName));
        currentSession = session;
        castContext.setCastState(CastState.CONNECTING);
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.state = Session.CONNECTED;
        castContext.setCastState(CastState.CONNECTED);
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
        return session;
    }

    // Receiver side: the user chose the device, but the receiver application failed to start (a CastStatusCodes error).
    public void failSessionStart(String deviceName, int error) {
        CastSession session = new CastSession(String.valueOf(nextSessionId++), new CastDevice(deviceName));
        castContext.setCastState(CastState.CONNECTING);
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.state = Session.DISCONNECTED;
        castContext.setCastState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStartFailed(session, error);
        }
    }
}
