package com.dorrotor.tv.app.utilidades;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * The one ExoPlayer of the process. Each player screen binds its views with setup, hands
 * getPlayer() to its PlayerView, and sets itself as the callback after play. The instance outlives
 * the screens, so pause and resume are safe with no media loaded.
 */
public class PlayerManager implements Player.Listener {
    private static PlayerManager instance;
    private final ExoPlayer player;
    private PlayerCallback callback;
    private ProgressBar buffering;
    private TextView live;
    private DefaultTimeBar timeBar;
    private TextView position;
    private TextView duration;
    private TextView bufferingText;
    private String sourceTag;

    private PlayerManager(Context context) {
        player = new ExoPlayer.Builder(context.getApplicationContext()).build();
        player.addListener(this);
    }

    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    /**
     * Binds the screen's views. sourceTag "canal" marks live channels; playerType is the caller's
     * stream type, already resolved by the time play is called.
     */
    public PlayerManager setup(ProgressBar buffering, TextView live, DefaultTimeBar timeBar,
                               TextView position, TextView duration, String sourceTag,
                               TextView bufferingText, int playerType) {
        this.buffering = buffering;
        this.live = live;
        this.timeBar = timeBar;
        this.position = position;
        this.duration = duration;
        this.sourceTag = sourceTag;
        this.bufferingText = bufferingText;
        return this;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    /**
     * Plays the url with that User-Agent on its HTTP requests (the library's default when empty);
     * .m3u8 is played as HLS, anything else as a progressive file.
     */
    public void play(String url, String userAgent) {
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(TextUtils.isEmpty(userAgent) ? null : userAgent)
                .setAllowCrossProtocolRedirects(true);
        MediaItem mediaItem = MediaItem.fromUri(url);
        MediaSource mediaSource;
        if (url.contains(".m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
        buffering.setVisibility(View.VISIBLE);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void resume() {
        player.setPlayWhenReady(true);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            buffering.setVisibility(View.VISIBLE);
        } else if (state == Player.STATE_READY) {
            // Playing (again): the spinner and the "Reintentando..." text go away.
            buffering.setVisibility(View.GONE);
            bufferingText.setVisibility(View.GONE);
            boolean enVivo = "canal".equals(sourceTag) || player.isCurrentMediaItemLive();
            live.setVisibility(enVivo ? View.VISIBLE : View.GONE);
            timeBar.setVisibility(enVivo ? View.INVISIBLE : View.VISIBLE);
            position.setVisibility(enVivo ? View.GONE : View.VISIBLE);
            duration.setVisibility(enVivo ? View.GONE : View.VISIBLE);
        } else {
            buffering.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onPlayerEvent(state);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (callback != null) {
            callback.retryPlayback();
        }
    }
}
