package com.dorrotor.tv.app.utilidades;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's two gates, kept in SharedPreferences: the login-required flag, true until the key is
 * accepted, and the adult lock, true until the adult password is accepted. Every instance on the
 * same Context reads the same stored values.
 */
public class PreferencesStore {
    private static final String PREF_NAME = "preferencias";
    private static final String LOGIN_REQUERIDO = "login_requerido";
    private static final String BLOQUEADO = "bloqueado";
    private final SharedPreferences pref;

    public PreferencesStore(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the login-REQUIRED flag: true while the key has not been accepted.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(LOGIN_REQUERIDO, true);
    }

    public void setLoginRequired(boolean required) {
        pref.edit().putBoolean(LOGIN_REQUERIDO, required).apply();
    }

    public boolean isLocked() {
        return pref.getBoolean(BLOQUEADO, true);
    }

    public void setLocked(boolean locked) {
        pref.edit().putBoolean(BLOQUEADO, locked).apply();
    }

    /**
     * The adult lock may only be lifted for good once the key has been accepted.
     */
    public boolean canUnlock() {
        return !isLoggedIn();
    }
}
