// Stand-in for the Cast framework's CastContext (the Cast SDK is not served here): a Cast device
// that is there but has no session until a test starts one through SessionManager.startSession().
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.KeyEvent;

public class CastContext {
    private static CastContext sharedInstance;

    private final Context appContext;
    private final SessionManager sessionManager;

    private CastContext(Context appContext) {
        this.appContext = appContext;
        this.sessionManager = new SessionManager();
    }

    // One instance per application, so each Robolectric test (a new Application) starts clean.
    public static CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.appContext != appContext) {
            sharedInstance = new CastContext(appContext);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    // This stand-in reports no cast state changes, so these listeners are never called.
    public void addCastStateListener(CastStateListener listener) {
    }

    public void removeCastStateListener(CastStateListener listener) {
    }

    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }
}
