package com.dorrotor.tv.app.utilidades;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrotor.tv.app.modelos.Canal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Favourites, watched episodes and support points, kept in SharedPreferences. Favourites are kept
 * per hosting activity (the context's class), so movies, series, channels and animes don't mix.
 * Watched episodes and points are shared by the whole app.
 */
public class FavoritesStore {
    private static final String PREF_NAME = "favoritos";
    private static final String VISTOS = "vistos";
    private static final String PUNTOS = "puntos";
    private static final String FECHA_PUNTOS = "fecha_puntos";
    private final SharedPreferences pref;
    private final String favoritosKey;
    private SharedPreferences.Editor editor;

    public FavoritesStore(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        favoritosKey = "favoritos_" + context.getClass().getName();
    }

    private Set<String> leer(String key) {
        return new HashSet<>(pref.getStringSet(key, new HashSet<String>()));
    }

    private void escribir(String key, Set<String> ids) {
        pref.edit().putStringSet(key, ids).apply();
    }

    public boolean isFavorite(int id) {
        return leer(favoritosKey).contains(String.valueOf(id));
    }

    public int getFavoriteCount() {
        return leer(favoritosKey).size();
    }

    public void addFavorite(int id, String nombre, int genero, String imagen) {
        Set<String> ids = leer(favoritosKey);
        ids.add(String.valueOf(id));
        escribir(favoritosKey, ids);
    }

    public void addFavorite(Canal canal) {
        addFavorite(canal.getId(), canal.getNombre(), canal.getGenero(), canal.getImagen());
    }

    public void removeFavorite(int id) {
        Set<String> ids = leer(favoritosKey);
        ids.remove(String.valueOf(id));
        escribir(favoritosKey, ids);
    }

    /**
     * Whether the episode has been watched.
     */
    public boolean contains(int episodeId) {
        return leer(VISTOS).contains(String.valueOf(episodeId));
    }

    public void add(int episodeId) {
        Set<String> ids = leer(VISTOS);
        ids.add(String.valueOf(episodeId));
        escribir(VISTOS, ids);
    }

    /**
     * Opens the points for writing; guardar saves through it.
     */
    public void abrir() {
        editor = pref.edit();
    }

    /**
     * Adds the points a rewarded video grants and stamps the date they were granted.
     */
    public void guardar(int puntos) {
        editor.putInt(PUNTOS, pref.getInt(PUNTOS, 0) + puntos);
        editor.putString(FECHA_PUNTOS,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        editor.apply();
    }

    /**
     * The date of the last points granted, "" when none were.
     */
    public String getPointsDate() {
        return pref.getString(FECHA_PUNTOS, "");
    }
}
