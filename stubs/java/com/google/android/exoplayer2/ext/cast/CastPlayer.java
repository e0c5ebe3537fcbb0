// Stand-in for ExoPlayer's Cast extension CastPlayer (extension-cast is not served here); the app
// only builds one and drops it.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.framework.CastContext;

public final class CastPlayer {
    public CastPlayer(CastContext castContext) {
    }
}
