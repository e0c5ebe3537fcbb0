package com.dorrotor.tv.app.modelos;

/**
 * Carries the series' "temporada" JSON text from the series list to the series screen, outside
 * the Intent.
 */
public class GlobalTemporada {
    private static GlobalTemporada instance;
    private String data;

    private GlobalTemporada() {
    }

    public static synchronized GlobalTemporada getInstance() {
        if (instance == null) {
            instance = new GlobalTemporada();
        }
        return instance;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
