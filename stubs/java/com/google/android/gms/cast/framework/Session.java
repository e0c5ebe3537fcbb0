// Stand-in for the Cast framework's Session (the Cast SDK is not served here).
package com.google.android.gms.cast.framework;

public abstract class Session {
    private boolean connected;

    Session() {
    }

    public boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }
}
