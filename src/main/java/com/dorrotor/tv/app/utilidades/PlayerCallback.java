package com.dorrotor.tv.app.utilidades;

/**
 * What PlayerManager reports to the screen that plays: state changes and playback errors.
 */
public interface PlayerCallback {
    /**
     * A player state code (Player.STATE_*).
     */
    void onPlayerEvent(Integer code);

    /**
     * Playback failed; the screen decides whether and how to play again.
     */
    void retryPlayback();
}
