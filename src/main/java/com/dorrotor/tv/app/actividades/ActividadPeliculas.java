/*
 * Shows a movie catalogue as swipeable tabs of MovieListFragment pages, with a navigation drawer,
 * share and events buttons, a banner ad and Cast session tracking. onCreate starts
 * ContentLoadTask, which either reuses the static cached arrays or posts a request whose response
 * parseResponse turns into those arrays before calling buildPages. buildPages fills a fresh
 * ViewPagerAdapter and attaches it to viewPager at once, or, on the first load with ads enabled,
 * leaves attaching to the interstitial's listener in AdLoadTask. progressDialog, pagerAdapter and
 * viewPager are shared by the task, the ad listener and buildPages, and whichever step attaches
 * the adapter also dismisses the dialog. Cast listeners are added in onResume and removed in
 * onPause, and castSession is kept current by CastSessionListener.
 */
package com.dorrotor.tv.app.actividades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.channels.ui.tabs.adapter.ViewPagerAdapter;
import app.channels.MovieListFragment;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.Genero;
import com.dorrotor.tv.app.modelos.Pelicula;
import com.dorrotor.tv.app.utilidades.PreferencesStore;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadPeliculas extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    // The interstitial is shown only on the first content load of the process
    private static boolean showAdOnLoad = true;
    // Content cached across activity instances to skip the network request
    private static Pelicula[] cachedPeliculas;
    private static Genero[] cachedGeneros;

    /**
     * Static, so it outlives this activity and is read by onPause, onResume and onCreate; it holds
     * null when initCastContext could not obtain the shared instance.
     */
    public static com.google.android.gms.cast.framework.CastContext castContext;
    /**
     * Written by CastSessionListener and filled from the session manager in onResume when still
     * null; being static, it carries the current session across activity instances.
     */
    public static CastSession castSession;
    FloatingActionButton fabEventos;
    /**
     * Updated by the tab listener in onCreate with the position of the tab last selected.
     */
    int selectedTab;
    ViewPagerAdapter pagerAdapter;
    private ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    private ViewPager viewPager;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Set to 1 at the start of parseResponse and reset to 0 when the JSON cannot be parsed.
     */
    private int loadState = 0;
    private PreferencesStore preferences;
    private com.google.android.gms.ads.AdView adView;
    private IntroductoryOverlay introductoryOverlay;
    private MenuItem mediaRouteMenuItem;
    private MenuItem castControlsItem;

    /**
     * Created in onCreate; it takes effect only between onResume, which registers it, and onPause,
     * which removes it.
     */
    private com.google.android.gms.cast.framework.CastStateListener castStateListener;

    /**
     * Only status 0 counts as available. Any other status is logged and the dialog from getErrorDialog(status,
     * this, 1) is shown.
     */
    private boolean checkGooglePlayServices() {
        // A status of 0 means the services are available; the error dialog is built with request
        // code 1 and shown over this activity.
        int status = com.google.android.gms.common.GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (status != 0) {
            Log.e("checkGooglePlayServices", com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(status));
            com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(status, this, 1).show();
            return false;
        }

        Log.i("checkGooglePlayServices", com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(status));
        return true;
    }

    /**
     * Replaces any overlay still on screen with a new one anchored to the Cast menu button, and
     * does nothing when that button is missing or hidden. It is called after the menu is built and
     * on each Cast state change other than NO_DEVICES_AVAILABLE.
     */
    private void showIntroductoryOverlay() {
        if (this.introductoryOverlay != null) {
            this.introductoryOverlay.remove();
        }
        if (this.mediaRouteMenuItem != null && this.mediaRouteMenuItem.isVisible()) {
            // Posted rather than run inline so the builder gets the menu item after the current UI
            // pass, when the action bar button has been laid out.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(ActividadPeliculas.this, ActividadPeliculas.this.mediaRouteMenuItem);
                    builder.setTitleText("Toca para transmitir contenido multimedia a tu Chromecast");
                    builder.setOverlayColor(R.color.colorPrimary);
                    // With setSingleTime the Cast library shows this overlay only once, so later
                    // calls may display nothing.
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            // Clearing the field after dismissal keeps remove() from being called
                            // on an overlay already gone.
                            introductoryOverlay = null;
                        }
                    });
                    introductoryOverlay = builder.build();
                    introductoryOverlay.show();
                }
            });
        }
    }

    /**
     * Returns null, and also stores null in the static field, when the services check fails or
     * CastContext.getSharedInstance throws. Callers check castContext for null before every use.
     */
    public com.google.android.gms.cast.framework.CastContext initCastContext(Context context){
        if (checkGooglePlayServices()) {
            try {
                castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
            }catch (Exception e){
                castContext = null;
            }
        }else{
            castContext = null;
        }
        return castContext;
    }

    private final SessionManagerListener<CastSession> sessionManagerListener = new CastSessionListener();

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle view item clicks here.
        int id = item.getItemId();

        // The four content sections go to ActividadInicio instead when
        // preferences.isLoggedIn() is true. They finish this activity, while the contact,
        // FAQ and privacy screens keep it on the back stack.
        if (id == R.id.nav_canales) {
            Intent intent;
            if(!preferences.isLoggedIn()) {
                intent = new Intent(getApplicationContext(), ActividadCanales.class);
            }else{
                intent = new Intent(getApplicationContext(), ActividadInicio.class);
            }
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_series) {
            Intent intent;
            if(!preferences.isLoggedIn()) {
                intent = new Intent(getApplicationContext(), ActividadSeries.class);
            }else{
                intent = new Intent(getApplicationContext(), ActividadInicio.class);
            }
            startActivity(intent);
            finish();
        }
        else if (id == R.id.nav_animes) {
            Intent intent;
            if(!preferences.isLoggedIn()) {
                intent = new Intent(getApplicationContext(), ActividadAnimes.class);
            }else{
                intent = new Intent(getApplicationContext(), ActividadInicio.class);
            }
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_adultos) {
            Intent intent;
            if(!preferences.isLoggedIn()) {
                intent = new Intent(getApplicationContext(), ActividadCanalesAdulto.class);
            }else{
                intent = new Intent(getApplicationContext(), ActividadInicio.class);
            }
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_contacto) {
            Intent i= new Intent(this, ActividadContacto.class);
            startActivity(i);
        } else if (id == R.id.nav_preguntas) {
            Intent i= new Intent(this, ActividadPreguntas.class);
            startActivity(i);
        } else if (id == R.id.nav_privacidad) {
            Intent i= new Intent(this, ActividadPrivacidad.class);
            startActivity(i);
        } else if (id == R.id.nav_tg) {
            // Opens the address in whichever installed app handles ACTION_VIEW for it; this
            // activity stays open behind it.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.streamapp.example/tg/"));
            startActivity(i);
        } else if (id == R.id.nav_fb) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.streamapp.example/fb/"));
            startActivity(i);
        }

        // Every branch, including ids not listed, ends by closing the drawer and reporting the
        // item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }


    /**
     * Back starts ActividadPrincipal in place of the default behaviour; super is not called, so
     * this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ActividadPrincipal.class));

}


    /**
     * Loads the catalogue: onPreExecute shows the blocking dialog on the main thread, and
     * doInBackground either posts buildPages with the cached arrays or queues the network request.
     * The task returns as soon as the request is queued; the real work happens later in Volley's
     * callbacks.
     */
    class ContentLoadTask extends AsyncTask<Void,Void,Void> {
        private Context context;
        /**
         * One encoder instance per task, used in getParams for both the tk and uid values.
         */
        TokenEncoder cipher = new TokenEncoder();
        public ContentLoadTask(Context context, Activity activity){
            this.context = context;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
           // The dialog cannot be cancelled. It is dismissed in buildPages' direct branch, in the
           // interstitial listener, on a failed load or on the welcome redirect.
           progressDialog= new ProgressDialog(this.context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Both buttons finish this activity. Reintentar then starts it again with the same intent,
         * so onCreate runs anew and repeats the whole load.
         */
        private void showErrorDialog() {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ActividadPeliculas.this);
            builder.setTitle("¡ERROR INESPERADO!");
            builder.setMessage("Por favor intente nuevamente o contacte al administrador");
            builder.setCancelable(false);
            builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.show();
        }

        /**
         * Picks a label by the error's type; NoConnectionError also gets the TimeoutError label. The message
         * is shown as a long toast.
         */
        private void showVolleyError(com.android.volley.VolleyError t, final ActividadPeliculas oContext) {
            // Checked from the most specific type down: TimeoutError and NoConnectionError first,
            // then auth, server and generic network errors, with anything else labelled "Error".
            String message = "";
            if (t instanceof TimeoutError || t instanceof NoConnectionError) {
                message = "TimeoutError: " + t.toString();

            } else if (t instanceof com.android.volley.AuthFailureError) {
                message = "AuthFailureError: " + t.toString();

            } else if (t instanceof ServerError) {
                message = "ServerError: " + t.toString();

            } else if (t instanceof com.android.volley.NetworkError) {
                message = "NetworkError: " + t.toString();

            } else {
                message = "Error: " + t.toString();

            }
            Toast.makeText(oContext, message, Toast.LENGTH_LONG).show();
        }

        /**
         * Queues a POST for the catalogue. Its success callback hands the body to parseResponse,
         * and its error callback dismisses the progress dialog, opens the retry dialog and shows a
         * toast describing the error.
         */
        private void requestMovies(){
            // Missing token or uid opens ActividadBienvenida, and no request is sent.
            if(TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())){
                Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(intent);
                progressDialog.dismiss();
                return;
            }
            String url = "https://streamapp.example/v/2.7/vod/peliculas/";
            // Volley delivers both listeners on the main thread, so parseResponse and buildPages
            // can touch views directly.
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        parseResponse(response);
                    }catch (JSONException e){
                        e.printStackTrace();
                        showErrorDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    // The progress dialog is dismissed first because it cannot be cancelled and
                    // would otherwise stay over the retry dialog.
                    progressDialog.dismiss();
                    showErrorDialog();
                    showVolleyError(error, ActividadPeliculas.this);
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    try{
                        // The current time is formatted with Date.toString, so the tk value
                        // differs on each request.
                        Date now = Calendar.getInstance().getTime();
                        HashMap hs = new HashMap<>();
                        // tk is built from a fixed prefix, the stored token and the time, joined
                        // with '?'; the result is encrypted and then encoded. uid goes through the
                        // same two steps without extra text.
                        hs.put("tk", TokenEncoder.encode(cipher.encrypt("application/woxi?"+ Constantes.getGetTk()+"?" + String.valueOf(now))));
                        hs.put("uid", TokenEncoder.encode(cipher.encrypt(Constantes.getGetUid())));
                        return hs;
                    }catch (Exception e){
                        e.printStackTrace();
                        return null;
                    }
                }
            };

            // A new request queue is created for each call to requestMovies.
            Volley.newRequestQueue(ActividadPeliculas.this).add(request);
        }

        @Override
        protected Void doInBackground(Void... voids) {
           // A cache hit needs both arrays; in that case buildPages is posted to the main thread
           // and no request is sent. If either array is null, the full network load runs.
           if(cachedPeliculas!=null && cachedGeneros!=null){
               runOnUiThread(() -> buildPages(Arrays.asList(cachedPeliculas),Arrays.asList(cachedGeneros)));
           }else{
               requestMovies();
           }
            return null;
        }

        /**
         * Parses the body as a JSON object holding "peliculas" and "generos" arrays, maps each
         * with Gson into the static caches, marks favourites and builds the pages. A missing key
         * or malformed body ends in the catch, which dismisses the dialog and offers a retry.
         */
        public void parseResponse(String response) throws JSONException {
            try{
                loadState = 1;
                JSONObject jsonObject = new JSONObject(response);
                JSONArray peliculas = jsonObject.getJSONArray("peliculas");
                JSONArray generos = jsonObject.getJSONArray("generos");
                // The caches are written before the null check, so a response that parses is kept
                // for later instances of this activity.
                cachedPeliculas = gson.fromJson(peliculas.toString(), Pelicula[].class);

                cachedGeneros = gson.fromJson(generos.toString(), Genero[].class);

                if(loadState == 1 && cachedPeliculas != null && cachedGeneros != null) {
                    List<Genero> generoList = Arrays.asList(cachedGeneros);
                    List<Pelicula> peliculaList = Arrays.asList(cachedPeliculas);
                    FavoritesStore fStore = new FavoritesStore(ActividadPeliculas.this);
                    // The fav flag is recomputed from FavoritesStore only here; the cache-hit path
                    // reuses the same objects with the flags they got when they were parsed.
                    for (Pelicula pelicula : peliculaList) {
                        if (fStore.isFavorite(pelicula.getId())) {
                            pelicula.setFav(true);
                        } else {
                            pelicula.setFav(false);
                        }
                    }
                    buildPages(peliculaList, generoList);
                }
            }catch (JSONException e){
                loadState = 0;
                e.printStackTrace();
                progressDialog.dismiss();
                showErrorDialog();
            }
        }
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    public void buildPages(List<Pelicula> peliculaList, List<Genero> generoList) {
        FavoritesStore fStore = new FavoritesStore(ActividadPeliculas.this);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        int p = 0;
        if (fStore.getFavoriteCount() > 0) {
            MovieListFragment channelFragment = MovieListFragment.newInstance(peliculaList,
                    pagerAdapter);
            pagerAdapter.addFragment(channelFragment, "Favoritos", p);
            p = 1;
        }
        String totals = "Todos ";
        int size = peliculaList.size();
        totals +="(" + size + ")";
        MovieListFragment channelFragment = MovieListFragment.newInstance(peliculaList, pagerAdapter);
        pagerAdapter.addFragment(channelFragment, totals, p);
        for (com.dorrotor.tv.app.modelos.Genero genero : generoList) {
            MovieListFragment channelFragment1 = MovieListFragment.newInstance(peliculaList, pagerAdapter);
            pagerAdapter.addFragment(channelFragment1, genero.getNombre(), genero.getId());
        }
        // An interstitial is tried only on the first build in this process and only when GET_PUB
        // is the string "true". In that case the adapter is attached by the ad listener once the
        // ad loads or fails, rather than here.
        if (showAdOnLoad && Constantes.GET_PUB.equals("true")) {
            AdLoadTask ad = new AdLoadTask();
            ad.execute();
            // Cleared straight after starting the ad task, so later builds, including cache hits
            // from new instances, attach the pager directly.
            showAdOnLoad = false;
        }else{
            // The dialog is checked first because a cache hit or a repeated build can arrive after
            // it has already been dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            viewPager.setAdapter(pagerAdapter);
        }

    }
    }

    /**
     * The content task starts before viewPager is looked up below. Both of its result paths reach
     * buildPages only through callbacks posted to the main thread, and those run after onCreate
     * has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferencesStore(this);
        // The ads SDK is initialised with the configured id before any banner or interstitial is
        // built.
        com.google.android.gms.ads.MobileAds.initialize(this, Constantes.getPUBID());
        setContentView(R.layout.actividad_peliculas);
        fabEventos=(FloatingActionButton) findViewById(R.id.fab_eventos);
        // The events button starts hidden; its click handler is still installed below and opens
        // ActividadListaEvento.
        fabEventos.hide();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ContentLoadTask contentLoad = new ContentLoadTask(this, this);
        contentLoad.execute();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system chooser with a plain-text share message; the subject is set to
                // an empty string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT,"\uD83D\uDC4B\uD83D\uDC4B Hola, te comparto esta aplicación que esta genial, puede ver: Televisión, Películas y Series totalmente gratis, \uD83C\uDFA5\uD83D\uDCFA *Stream App* \uD83D\uDE0Ddisfruta y comparte \uD83E\uDD33\uD83E\uDD1D\uD83C\uDFFB Disponible solo para \uD83D\uDCF1 Android ➡➡ Click aquí \uD83D\uDC47\uD83C\uDFFB\uD83D\uDC47\uD83C\uDFFB\uD83D\uDC47\uD83C\uDFFB https://streamapp.example/apk/");
                startActivity(Intent.createChooser(sendIntent, "Compartir"));
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are linked to the pager now, while it has no adapter, and show the page titles
        // once buildPages or the ad listener attaches pagerAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        fabEventos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActividadListaEvento.class);
                startActivity(intent);
            }
        });
        castStateListener = new com.google.android.gms.cast.framework.CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                // Every state other than NO_DEVICES_AVAILABLE tries to show the overlay again.
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showIntroductoryOverlay();
                }
            }
        };
        // The result is stored in the static field; every later Cast call in this class checks it
        // for null first.
        castContext = initCastContext(this);
        // The banner uses the SMART_BANNER size and the PUB02 unit id, and is added to the adView
        // LinearLayout from the layout.
        adView =new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(Constantes.getPUB02());
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        if(adView.getAdSize()!=null || adView.getAdUnitId()!= null) {
            adView.loadAd(adRequest);
        }
        LinearLayout ad = (LinearLayout) findViewById(R.id.adView);
        ad.addView(adView);

        // Each banner event only logs a fixed marker under the "admob b" tag; a failed load also
        // logs its error code.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                Log.d("admob b","4");
            }


            @Override
            public void onAdClosed() {
                Log.d("admob b","6");

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("admob b","2");
                Log.d("errorCode",i+"");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("admob b","5");

            }

            @Override
            public void onAdLoaded() {
                Log.d("admob b","1");

            }

            @Override
            public void onAdOpened() {
                Log.d("admob b","3");

            }
        });


        // Built only when a Cast context was obtained, since the CastPlayer constructor needs one.
        if (castContext != null) {
            new com.google.android.exoplayer2.ext.cast.CastPlayer(castContext);
        }
    }

    /**
     * Creates the interstitial and its listener off the main thread, then requests the ad in
     * onPostExecute on the main thread. Either listener outcome, loaded or failed, dismisses the
     * progress dialog and attaches pagerAdapter, so the catalogue appears even when no ad is
     * available.
     */
    private class AdLoadTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... voids) {

            try {

                interstitialAd=new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());

                Thread.sleep(50);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failed ad load still attaches the pager, so the catalogue is not left
                        // hidden behind the dialog.
                        super.onAdFailedToLoad(i);
                        Log.d("admob app",i + "");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        viewPager.setAdapter(pagerAdapter);
                    }
                    @Override
                    public void onAdLoaded() {

                        // The pager is attached before the ad is shown, so the content is already
                        // in place when the ad closes.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        viewPager.setAdapter(pagerAdapter);
                        showInterstitial();
                    }
                });

            } catch (InterruptedException e) {
                e.printStackTrace();

            }


            // The returned text is passed to onPostExecute but not read there.
            return "All Done!";
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            Log.d("onPostExecute", " onPostExecute...");

            // Loading starts here, after doInBackground has installed the listener, so no load
            // result can arrive before the listener exists.
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Shows the interstitial directly when the first progress value is 100.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if(values[0]==100){

                interstitialAd.show();

            }
        }
    }

    /**
     * Runs again each time invalidateOptionsMenu is called by the session listener, which rebuilds
     * the Cast button and retries the overlay.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);
        // The settings entry is found as a view in the activity and given a click listener that
        // opens ActividadAppInfo.
        View view = findViewById(R.id.configuracion);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActividadAppInfo.class);
                startActivity(intent);
            }
        });
        // setUpMediaRouteButton returns the menu item for the Cast button; showIntroductoryOverlay
        // needs it to be set and visible.
        this.mediaRouteMenuItem=com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        showIntroductoryOverlay();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item is reported as handled without doing anything else; other items go to
        // the superclass.
        if (id == R.id.accion_buscar) {
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes exactly the two listeners onResume adds, so they are registered only while the
     * activity is in the foreground.
     */
    @Override
    protected void onPause() {
        if(castContext!=null) {
            castContext.removeCastStateListener(this.castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(this.sessionManagerListener, CastSession.class);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(castContext!=null) {
            castContext.addCastStateListener(this.castStateListener);
            castContext.getSessionManager().addSessionManagerListener(this.sessionManagerListener, CastSession.class);
            // A session that already exists from before this activity was shown is picked up from
            // the session manager when castSession is still null.
            if (castSession == null) {
                castSession = com.google.android.gms.cast.framework.CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
            // The cast controls item is updated only when it has been set, and is shown only for a
            // connected session.
            if(castControlsItem!=null){
                this.castControlsItem.setVisible(castSession != null && castSession.isConnected());
            }
        }
        super.onResume();
    }

    /**
     * Keeps the static castSession in step with the Cast session manager: a started or resumed
     * session replaces it, and an ended one clears it only when it is the same session. Each of
     * those three events calls invalidateOptionsMenu so the menu is rebuilt for the new state.
     */
    private class CastSessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionEnded(CastSession session, int reason) {
            // Compared by reference so that ending some other session does not clear the one being
            // tracked.
            if (session == castSession) {
                castSession = null;
            }
            ActividadPeliculas.this.invalidateOptionsMenu();
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            ActividadPeliculas.this.invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
            ActividadPeliculas.this.invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }
    }

    /**
     * Showing is hopped onto the UI thread and happens only when interstitialAd.isLoaded() is true.
     */
    public void showInterstitial(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 if(interstitialAd.isLoaded()){
                     interstitialAd.show();
                 }
            }
        });

    }
}
