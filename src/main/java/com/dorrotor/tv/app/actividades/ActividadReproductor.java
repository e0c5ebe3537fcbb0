/*
 * Plays one stream in an ExoPlayer view driven by the app-wide PlayerManager singleton.
 * createIntent packs the URL, title, user agent, category and type as extras. onCreate reads them,
 * hands the manager this screen's control views so it can prepare its player, and attaches that
 * player to the view. It then starts playback and registers this screen as the callback that can
 * ask for retries. Pausing and resuming the screen pause and resume the shared player.
 */
package com.dorrotor.tv.app.actividades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.utilidades.PlayerCallback;
import com.dorrotor.tv.app.utilidades.PlayerManager;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Native player: plays the stream it was given through the shared PlayerManager, as the event
 * player does.
 */
public class ActividadReproductor extends AppCompatActivity implements PlayerCallback {
    PlayerView playerView;
    String streamUrl;
    String userAgent;
    /**
     * Counts retryPlayback calls for this screen and is never reset.
     */
    int retryCount = 0;

    public static Intent createIntent(Context context, String url, String name, String userAgent,
                                      String category, int type) {
        Intent intent = new Intent(context, ActividadReproductor.class);
        intent.putExtra("URL", url);
        intent.putExtra("NOMBRE", name);
        intent.putExtra("UA", userAgent);
        intent.putExtra("CATEGORIA", category);
        intent.putExtra("TIPO", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_reproductor);
        Bundle extras = getIntent().getExtras();
        streamUrl = extras.getString("URL");
        userAgent = extras.getString("UA");
        ((TextView) findViewById(R.id.txt_title)).setText(extras.getString("NOMBRE"));

        playerView = (PlayerView) findViewById(R.id.video_view);
        playerView.setPlayer(
                PlayerManager
                        .getInstance(this)
                        .setup((ProgressBar) findViewById(R.id.exo_buffering), (TextView) findViewById(R.id.exo_live),
                                (DefaultTimeBar) findViewById(R.id.exo_progress), (TextView) findViewById(R.id.exo_position),
                                (TextView) findViewById(R.id.exo_duration), extras.getString("CATEGORIA"),
                                (TextView) findViewById(R.id.textoProgressBar), extras.getInt("TIPO"))
                        .getPlayer()
        );
        // Keeps the display awake while the player view is shown.
        playerView.setKeepScreenOn(true);
        PlayerManager.getInstance(this).play(streamUrl, userAgent);
        PlayerManager.getInstance(this).setCallback(this);
    }

    @Override
    public void onPlayerEvent(Integer code) {
    }

    /**
     * Plays the same stream again, three times at most.
     */
    @Override
    public void retryPlayback() {
        // The post-increment compares the old value, so calls made at counts 0, 1 and 2 replay the
        // stream. From the fourth call on, the count is already 3 or more and nothing is played.
        if (retryCount++ < 3) {
            PlayerManager.getInstance(this).play(streamUrl, userAgent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is shared, so it is only paused here, not released; onResume continues it.
        PlayerManager.getInstance(this).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerManager.getInstance(this).resume();
    }
}
