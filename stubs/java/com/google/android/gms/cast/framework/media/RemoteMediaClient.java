// Stand-in for the Cast framework's RemoteMediaClient (the Cast SDK is not served here): keeps the
// media it is asked to load, as a receiver would.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;

    public RemoteMediaClient() {
    }

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
