// Stand-in for the Cast framework's CastStateListener (the Cast SDK is not served here).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
