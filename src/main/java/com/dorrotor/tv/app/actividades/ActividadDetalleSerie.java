/*
 * Fills the series screen from the Intent extras. The collapsing toolbar shows the name, labelled
 * HTML lines show genres, director and cast, and the rating bar gets the score. Picasso loads the
 * poster and a backdrop chosen at random from the IMAGENES JSON array. The seasons and episodes
 * come from a SeriesEpisodeFragment built from the same Intent and placed in the episode
 * container.
 */
package com.dorrotor.tv.app.actividades;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.channels.SeriesEpisodeFragment;

import com.dorrotor.tv.app.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Random;

/**
 * Series screen: the series' details, as the movie screen shows them, above its seasons and
 * episodes.
 */
public class ActividadDetalleSerie extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_detalle_serie);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Collapsed);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Expanded);
        collapsingToolbar.setTitle(extras.getString("NOMBRE"));
        ((TextView) findViewById(R.id.movieGenres)).setText(Html.fromHtml("<b>G\u00e9nero:</b> " + extras.getString("GENEROS")));
        ((TextView) findViewById(R.id.movieDirector)).setText(Html.fromHtml("<b>Director:</b> " + extras.getString("DIRECTOR")));
        ((TextView) findViewById(R.id.movieElenco)).setText(Html.fromHtml("<b>Elenco:</b> " + extras.getString("ELENCO")));
        ((TextView) findViewById(R.id.descripcion)).setText(Html.fromHtml(extras.getString("BIO")));
        ((RatingBar) findViewById(R.id.movieRating)).setRating(Float.parseFloat(extras.getString("PUNTUACION")));
        // Malformed IMAGENES text throws JSONException, and an empty array makes nextInt(0) throw
        // IllegalArgumentException. Either case skips both loads, the poster included, without
        // closing the screen.
        try {
            JSONArray images = new JSONArray(extras.getString("IMAGENES"));
            // nextInt(length) gives an index from 0 to length-1, for example 0, 1 or 2 for three
            // images, so the backdrop can differ each time the screen opens.
            Picasso.get().load(images.getString(new Random().nextInt(images.length()))).into((ImageView) findViewById(R.id.image));
            Picasso.get().load(extras.getString("IMAGEN")).into((ImageView) findViewById(R.id.moviePoster));
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contenedor_episodios, SeriesEpisodeFragment.newInstance(getIntent()))
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
