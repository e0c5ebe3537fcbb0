// Stand-in for the Cast framework's SessionManager (the Cast SDK is not served here). No session
// exists until a test calls startSession(); it and suspendSession() are the members the real SDK
// does not have.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    // Test hook (not in the real SDK): starts a connected Cast session and tells the listeners.
    public CastSession startSession() {
        String sessionId = UUID.randomUUID().toString();
        CastSession session = new CastSession();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.setConnected(true);
        currentCastSession = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, sessionId);
        }
        return session;
    }

    // Test hook (not in the real SDK): the current session loses its connection and stays current.
    public void suspendSession() {
        currentCastSession.setConnected(false);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionSuspended(currentCastSession, 0);
        }
    }
}
