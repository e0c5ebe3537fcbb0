/*
 * Home screen whose six section buttons share one click handler. The handler maps the clicked
 * view's id to an activity class and starts it, unless the stored login state sends it to
 * ActividadInicio instead. On creation the screen also shows, once, the pending notice held in
 * Constantes.
 */
package com.dorrotor.tv.app.actividades;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.PreferencesStore;

/**
 * Home screen: one entry per section. Sections behind the key open ActividadInicio while the key
 * has not been accepted, as the drawers do.
 */
public class ActividadPrincipal extends AppCompatActivity implements View.OnClickListener {
    private PreferencesStore preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_principal);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The store is read on each click, so a change in login state applies without recreating
        // the screen.
        preferences = new PreferencesStore(this);
        for (int id : new int[]{R.id.btn_canales, R.id.btn_adultos, R.id.btn_peliculas,
                R.id.btn_series, R.id.btn_animes, R.id.btn_eventos}) {
            findViewById(id).setOnClickListener(this);
        }
        // The token answer's notice is shown once.
        if (!Constantes.getModal().isEmpty()) {
            new AlertDialog.Builder(this).setMessage(Constantes.getModal())
                    .setPositiveButton("Aceptar", null).show();
            // Clearing the notice right after showing it keeps it from appearing again when this
            // screen is recreated.
            Constantes.setModal("");
        }
    }

    @Override
    public void onClick(View view) {
        Class<?> section;
        int id = view.getId();
        if (id == R.id.btn_eventos) {
            section = ActividadListaEvento.class;
        } else if (id == R.id.btn_canales) {
            section = ActividadCanales.class;
        } else if (id == R.id.btn_adultos) {
            section = ActividadCanalesAdulto.class;
        } else if (id == R.id.btn_peliculas) {
            section = ActividadPeliculas.class;
        } else if (id == R.id.btn_series) {
            section = ActividadSeries.class;
        } else {
            // Any id not matched above, which here can only be the anime button, opens the anime
            // section.
            section = ActividadAnimes.class;
        }
        if (preferences.isLoggedIn()) {
            section = ActividadInicio.class;
        }
        startActivity(new Intent(getApplicationContext(), section));
    }
}
