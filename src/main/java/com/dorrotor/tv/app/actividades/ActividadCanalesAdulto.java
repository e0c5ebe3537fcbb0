/*
 * Shows the adult-channel catalogue as tabs, one per genre, behind an optional password gate, with
 * banner and interstitial ads and Cast support. onCreate sets the touch lock, builds the layout,
 * drawer, tabs, banner and Cast context, then starts ContentLoadTask. That task shows a progress
 * dialog and either reuses the static cached channel and genre arrays or posts a Volley request
 * whose response is parsed, marked with favourites and cached. buildTabs then fills a new
 * ViewPagerAdapter and either attaches it at once or runs InterstitialLoadTask, whose ad listener
 * attaches it once the ad loads or fails. The static Cast context and session are shared, and
 * their listeners are added in onResume and removed in onPause.
 */
package com.dorrotor.tv.app.actividades;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.channels.ui.tabs.adapter.ViewPagerAdapter;
import app.channels.AdultChannelListFragment;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Canal;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.Genero;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.PreferencesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the drawer's item listener, so drawer taps arrive in
 * onNavigationItemSelected.
 */
public class ActividadCanalesAdulto extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    //global
    private ProgressDialog progressDialog ;
    /**
     * Static, so it applies to every instance; buildTabs requests an interstitial only while this
     * is true and Constantes.GET_PUB equals "true".
     */
    private static boolean adsEnabled = true;
    private AdView adView;
    /**
     * Created inside InterstitialLoadTask.doInBackground; showInterstitialIfLoaded and
     * onProgressUpdate assume that task has already created it.
     */
    InterstitialAd interstitialAd;
    Toolbar toolbar;
    /**
     * Set by initCastContext; null when Play Services are unavailable or getSharedInstance throws,
     * so every Cast use checks it for null first.
     */
    public static CastContext castContext;
    private IntroductoryOverlay castOverlay;
    private MenuItem castMenuItem;
    /**
     * Set in onCreateOptionsMenu; showCastIntroOverlay only anchors the overlay to it when it is
     * non-null and visible.
     */
    private MenuItem mediaRouteItem;
    /**
     * Static current Cast session, written by CastSessionListener and filled in from the session
     * manager in onResume when still null.
     */
    public static CastSession castSession;
    private CastStateListener castStateListener;
    /**
     * Final, so the same listener object that onResume adds is the one onPause removes.
     */
    private final SessionManagerListener<CastSession> sessionListener = new CastSessionListener();
    /**
     * Three stores over the same context: login state for drawer routing, the lock flag and the
     * unlock check.
     */
    private PreferencesStore loginPrefs;
    private PreferencesStore lockPrefs;
    private PreferencesStore passPrefs;
    private ViewPager viewPager;
    ViewPagerAdapter pagerAdapter;
    FloatingActionButton eventosFab;
    /**
     * Position of the last selected tab, updated by the tab listener in onCreate.
     */
    int selectedTab;
    //gson
    private Gson gson = new Gson();
    /**
     * Static caches survive across instances of this activity; ContentLoadTask skips the network
     * only when both this and cachedGeneros are non-null.
     */
    private static Canal[] cachedCanales;
    private static Genero[] cachedGeneros;
    /**
     * Set to 1 once the response parses as JSON and reset to 0 on a JSON error; parseResponse
     * builds tabs only while it is 1.
     */
    private int loadState = 0;

    /**
     * Returns true only when Play Services report SUCCESS; otherwise it logs the status text,
     * shows the platform's resolution dialog with request code 1 and returns false.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            String errorString = GooglePlayServicesUtil.getErrorString(status);
            Log.e("checkGooglePlayServices", errorString);
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 1);
            errorDialog.show();
            return false;
        }
        String okString = GooglePlayServicesUtil.getErrorString(status);
        Log.i("checkGooglePlayServices", okString);
        return true;
    }

    /**
     * Clears the lock flag only when passPrefs.canUnlock() is true; called when the activity opens
     * unlocked and after a correct password.
     */
    private void applyAdultLock() {
        if (passPrefs.canUnlock()) {
            lockPrefs.setLocked(false);
        }
    }

    /**
     * Builds the interstitial and its listener in the background, then loads it on the main thread
     * in onPostExecute. Both the loaded and the failed callbacks dismiss the progress dialog and
     * attach pagerAdapter, so the tabs appear whether or not an ad arrives.
     */
    private class InterstitialLoadTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());
                Thread.sleep(50);

                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {

                        if(progressDialog !=null){
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                        // The tabs stay empty until this point, because buildTabs leaves attaching
                        // the adapter to these callbacks when ads are on.
                        viewPager.setAdapter(pagerAdapter);
                        showInterstitialIfLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int codigo) {
                        super.onAdFailedToLoad(codigo);
                        Log.d("admob nova",codigo+"");
                        if(progressDialog !=null){
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                        // A failed ad still attaches the tabs, so no ad error leaves the screen
                        // empty.
                        viewPager.setAdapter(pagerAdapter);
                    }
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "All Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("onPostExecute"," onPostExecute...");
            AdRequest adRequest = new AdRequest.Builder().build();
            // Runs on the main thread after doInBackground has created the ad and set its
            // listener, so the callbacks above are in place before loading starts.
            interstitialAd.loadAd(adRequest);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the ad only when a progress value of exactly 100 is published for this task.
            if (values[0] == 100) {
                interstitialAd.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads the channel list and turns it into tabs. onPreExecute shows the progress dialog; each
     * later path (tabs attached, missing credentials, network or JSON error) dismisses it.
     */
    private class ContentLoadTask extends AsyncTask<Void, Void, Void>{

        private Context context;
        TokenEncoder encoder = new TokenEncoder();

        public ContentLoadTask(Context context, Activity instance){
            this.context = context;
        }

        /**
         * Non-cancelable error dialog: "Salir" finishes the activity, and "Reintentar" finishes it
         * and starts it again with the same intent, which reruns onCreate and the load.
         */
        private void showErrorDialog(){
            AlertDialog.Builder builder = new AlertDialog.Builder(ActividadCanalesAdulto.this);
            builder.setTitle("¡ERROR INESPERADO!");
            builder.setMessage("Por favor intente nuevamente o contacte al administrador");
            builder.setCancelable(false).setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            }).show();
        }

        /**
         * Picks a toast prefix from the Volley error type. Timeout and no-connection errors are
         * tested before NetworkError because NoConnectionError is a subclass of NetworkError in
         * Volley; any other type keeps "Error: ".
         */
        private void showNetworkError(VolleyError error, ActividadCanalesAdulto instance){
            String errorMessage = "Error: ";
            if(error instanceof TimeoutError || error instanceof NoConnectionError){
                errorMessage = "TimeoutError: ";
            }else if(error instanceof AuthFailureError){
                errorMessage = "AuthFailureError: ";
            }else if(error instanceof ServerError){
                errorMessage = "ServerError: ";
            }else if(error instanceof NetworkError){
                errorMessage = "NetworkError: ";
            }
            Toast.makeText(instance,errorMessage+error.toString(),Toast.LENGTH_LONG).show();
        }

        /**
         * Sends the POST request for the adult channel list; the listeners receive Volley's
         * callbacks, which Volley delivers on the main thread.
         */
        private void requestCanales(){

            // Without a stored token or uid no request is sent: the user is sent to
            // ActividadBienvenida and the dialog is dismissed.
            if (TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())){
                Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(intent);
                progressDialog.dismiss();
                return;
            }

            //Http request
            StringRequest mRequest = new StringRequest(Request.Method.POST,
                    "https://novaplay.example/v/2.7/iptv/canales-adulto/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            showErrorDialog();
                            // The error dialog and a toast naming the error type are both shown.
                            showNetworkError(error, outerActivity());
                        }
                    })
            {
                @Override
                protected Map<String, String> getParams() {
                    // Builds the two form fields. "tk" is the encoder's output for a fixed prefix,
                    // the token and the current Date's toString joined by '?', passed through
                    // TokenEncoder.encode; "uid" is the uid encrypted and encoded the same way.
                    // Any exception is printed and null is returned instead of a map.
                    try{
                        Date date = Calendar.getInstance().getTime();
                        Map<String, String> params=new HashMap<>();

                        String token = String.valueOf(Constantes.getGetTk());
                        // The timestamp is Date.toString() in the device's time zone, so it
                        // changes with every request.
                        String timestamp = String.valueOf(date);
                        byte[] encryptedTk = encoder.encrypt("application/woxi?"+token+"?"+timestamp);
                        params.put("tk", TokenEncoder.encode(encryptedTk));
                        byte[] encryptedUid = encoder.encrypt(Constantes.getGetUid());
                        params.put("uid", TokenEncoder.encode(encryptedUid));
                        return params;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            // Add the request to the RequestQueue.
            Volley.newRequestQueue(ActividadCanalesAdulto.this,Constantes.getHs()).add(mRequest);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cache hit: the tabs are rebuilt from the static arrays on the main thread, since
            // buildTabs touches the fragment manager and views. Cache miss: the request is queued
            // and its callbacks do the work later.
            if(cachedCanales != null && cachedGeneros != null){
                List<Genero> generos = Arrays.asList(cachedGeneros);
                List<Canal> canales = Arrays.asList(cachedCanales);
                runOnUiThread(() -> buildTabs(canales, generos));
            }else{
                requestCanales();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the context passed to the constructor; the dialog is not cancelable, so the
            // screen waits for a load path to dismiss it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Creates one fragment per genre, and every fragment receives the full channel list and
         * the adapter, titled with the genre's name and id. Three genres, for example, give three
         * tabs, each handed the same list.
         */
        public void buildTabs(List<Canal> canales, List<Genero> generos){
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (Genero g : generos) {
                pagerAdapter.addFragment(AdultChannelListFragment.newInstance(canales, pagerAdapter), g.getNombre(), g.getId());
            }


            // With ads on, attaching the adapter waits for the interstitial's loaded or failed
            // callback; otherwise the dialog is dismissed and the adapter attached here.
            if(adsEnabled && Constantes.GET_PUB.equals("true")){
                new InterstitialLoadTask().execute();
            }else{
                if(progressDialog !=null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                viewPager.setAdapter(pagerAdapter);

            }


        }

        ActividadCanalesAdulto outerActivity(){
            return ActividadCanalesAdulto.this;
        }

        /**
         * Expects a JSON object holding "canales" and "generos" arrays. A missing key or bad JSON
         * throws JSONException, which resets loadState, dismisses the dialog and shows the retry
         * dialog.
         */
        public void parseResponse(String response){
            try {
                JSONObject jResponse = new JSONObject(response);
                loadState = 1;
                JSONArray jCanales = jResponse.getJSONArray("canales");
                JSONArray jGeneros = jResponse.getJSONArray("generos");

                // The static caches are written before favourites are applied; because the lists
                // below wrap these same arrays, the favourite flags set later stay on the cached
                // Canal objects for the next cache hit.
                cachedCanales = gson.fromJson(jCanales.toString(), Canal[].class);
                cachedGeneros = gson.fromJson(jGeneros.toString(), Genero[].class);

                if (loadState == 1 && cachedCanales != null && cachedGeneros != null) {
                    List<Genero> generos = Arrays.asList(cachedGeneros);
                    List<Canal> canales = Arrays.asList(cachedCanales);
                    FavoritesStore favoritesStore = new FavoritesStore(ActividadCanalesAdulto.this);

                    for(Canal canal : canales){
                        // Each channel's favourite flag is looked up by its id in FavoritesStore.
                        canal.setFav(favoritesStore.isFavorite(canal.getId()));
                    }
                    buildTabs(canales, generos);
                }
            } catch (JSONException e) {
                loadState = 0;
                e.printStackTrace();
                progressDialog.dismiss();
                showErrorDialog();
            }

        }
    }

    /**
     * Removes any overlay still showing, then builds a new one only while the Cast menu item is
     * visible.
     */
    private void showCastIntroOverlay() {
        if (castOverlay != null) {
            castOverlay.remove();
        }
        if (mediaRouteItem != null && mediaRouteItem.isVisible()) {
            final AppCompatActivity instance = this;

            // Posted to a Handler so the overlay is built after the current message, such as menu
            // inflation, has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(instance, mediaRouteItem);
                    builder.setTitleText("Toca para transmitir contenido multimedia a tu Chromecast");
                    builder.setOverlayColor(R.color.colorPrimary);
                    // setSingleTime asks the Cast framework to show this introduction only once.
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            // Clearing the field on dismiss stops the next call from removing an
                            // overlay that is already gone.
                            castOverlay = null;
                        }
                    });
                    castOverlay = builder.build();
                    castOverlay.show();
                }
            });
        }
    }

    /**
     * Stores and returns the shared Cast context, or null when Play Services are unavailable or
     * getSharedInstance throws.
     */
    public CastContext initCastContext(Context context) {
        if(checkPlayServices()){
            try{
                return castContext = CastContext.getSharedInstance(context);
            }catch(Exception e){}
        }
        return castContext = null;
    }

    /**
     * Reads one char at a time until end of stream (-1) or an IOException, and returns whatever
     * was read up to that point.
     */
    public String readStream(Reader in) {
        StringBuilder sb = new StringBuilder();
        int data = 0;
        while(true) {
            try {
                if (!((data = in.read()) != -1)){
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            char theChar = (char) data;
            sb.append(theChar);
        }
        return sb.toString();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent = null;

        // For the channels, movies and series items, logged-in users go to ActividadInicio instead
        // of the item's own screen.
        if (id == R.id.nav_canales) {
            intent = new Intent(getApplicationContext(), ActividadCanales.class);
            if(loginPrefs.isLoggedIn()){
                intent = new Intent(getApplicationContext(), ActividadInicio.class);
            }
        } else if (id == R.id.nav_adultos) {

        }else if (id == R.id.nav_peliculas) {
            intent = new Intent(getApplicationContext(), ActividadPeliculas.class);
            if(loginPrefs.isLoggedIn()){
                intent = new Intent(getApplicationContext(), ActividadInicio.class);
            }
        }else if (id == R.id.nav_series) {
            intent = new Intent(getApplicationContext(), ActividadSeries.class);
            if(loginPrefs.isLoggedIn()){
                intent = new Intent(getApplicationContext(), ActividadInicio.class);
            }

        } else if (id == R.id.accion_buscar) {

        }else if (id == R.id.nav_tg) {
            // External links and the contact, FAQ and privacy screens open on top and return
            // early, so this activity is not finished.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.novaplay.example/tg/"));
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawers();
            return true;
        }else if (id == R.id.nav_fb) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.novaplay.example/fb/"));
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawers();
            return true;
        }else if (id == R.id.nav_contacto) {
            intent = new Intent(this, ActividadContacto.class);
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawers();
            return true;
        }else if (id == R.id.nav_preguntas) {
            intent = new Intent(this, ActividadPreguntas.class);
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawers();
            return true;
        }else if (id == R.id.nav_privacidad) {
            intent = new Intent(this, ActividadPrivacidad.class);
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawers();
            return true;
        }

        // Items that leave intent null, such as nav_adultos and accion_buscar, only close the
        // drawer; the others replace this activity.
        if(intent != null){
            startActivity(intent);
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Gives the Cast context the first chance to handle volume keys when it exists, then falls
        // back to normal dispatch.
        return (castContext != null && castContext.onDispatchVolumeKeyEventBeforeJellyBean(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Opens ActividadPrincipal without calling super, so Back never finishes this activity.
        Intent intent = new Intent(getApplicationContext(), ActividadPrincipal.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginPrefs = new PreferencesStore(this);
        lockPrefs = new PreferencesStore(this);
        passPrefs = new PreferencesStore(this);

        // While locked, touches are blocked until the password is accepted
        if (!lockPrefs.isLocked()) {
            // Unlocked at start: the lock flag may be cleared again and touch input is allowed.
            applyAdultLock();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            // FLAG_NOT_TOUCHABLE keeps the window from receiving touches while the password dialog
            // is open; only a correct password clears it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            showPasswordPrompt();
        }

        MobileAds.initialize(this, Constantes.getPUBID());
        setContentView(R.layout.actividad_canales);

        eventosFab = (FloatingActionButton) findViewById(R.id.fab_eventos);
        eventosFab.hide();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Started before viewPager is assigned below; buildTabs reaches the main thread through
        // its queue or Volley's callbacks, so it runs after onCreate has returned and viewPager is
        // set.
        new ContentLoadTask(this, this).execute();

        FloatingActionButton shareFab = (FloatingActionButton)findViewById(R.id.fab);
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                // Shares a fixed promotional text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "👋👋 Hola, te comparto esta aplicación que esta genial, puede ver: Televisión, Películas y Series totalmente gratis, 🎥📺 *Nova Play* 😍disfruta y comparte 🤳🤝🏻 Disponible solo para 📱 Android ➡➡ Click aquí 👇🏻👇🏻👇🏻 https://novaplay.example/apk/");
                startActivity(Intent.createChooser(sendIntent, "Compartir"));
            }
        });

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // Tabs take their titles from the pager's adapter, which is attached later by buildTabs or
        // the interstitial callbacks.
        tabs.setupWithViewPager(viewPager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        eventosFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ActividadListaEvento.class);
                startActivity(i);
            }
        });

        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                // Any state other than NO_DEVICES_AVAILABLE tries to show the Cast introduction
                // overlay.
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showCastIntroOverlay();
                }
            }
        };

        // Must run before the CastPlayer check below, which depends on the castContext it sets.
        initCastContext(this);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Constantes.getPUB02());
        AdRequest adRequest = new AdRequest.Builder().build();
        // Both the size and the unit id were set just above, so the banner request is sent.
        if (adView.getAdSize() != null || adView.getAdUnitId() != null){
            adView.loadAd(adRequest);
        }

        LinearLayout linearLayoutB = (LinearLayout)findViewById(R.id.adView);
        linearLayoutB.addView(adView);

        // The listener only logs; each event has its own code, 1 to 6.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("admob b","1");
            }

            @Override
            public void onAdFailedToLoad(int codigo) {
                Log.d("admob b","2");
                Log.d("errorCode",""+codigo);
            }

            @Override
            public void onAdOpened() {
                Log.d("admob b","3");
            }

            @Override
            public void onAdClicked() {
                Log.d("admob b","4");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("admob b","5");
            }

            @Override
            public void onAdClosed() {
                Log.d("admob b","6");
            }


        });





        if(castContext != null){
            // Built only when Cast is available; the player is not kept in a field.
            new CastPlayer(castContext);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.principal, menu);
        // The settings view opens ActividadAppInfo.
        findViewById(R.id.configuracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ActividadAppInfo.class);
                startActivity(i);
            }
        });
        // The media route button must exist before showCastIntroOverlay can anchor to it.
        mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(
                getApplicationContext(), menu, R.id.media_route_menu_item);
        showCastIntroOverlay();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed with no action.
        if (item.getItemId() == R.id.accion_buscar) {
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the static castSession in step with the session manager and refreshes the options menu
     * on every change it handles.
     */
    private class CastSessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnding(CastSession session) {}
        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Clears the field only if the ended session is the one stored, so a newer session is
            // kept.
            if (session == castSession) {
                castSession = null;
            }
            invalidateOptionsMenu();
        }
        @Override
        public void onSessionResuming(CastSession session, String sessionId) {}

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            invalidateOptionsMenu();

        }

        @Override
        public void onSessionStarting(CastSession session) {}
        @Override public void onSessionSuspended(CastSession session, int error) {}

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
            invalidateOptionsMenu();

        }

        @Override public void onSessionResumeFailed(CastSession session, int error) {}
        @Override public void onSessionStartFailed(CastSession session, int error) {}

    }

    @Override
    protected void onPause() {
        // Undoes the registrations made in onResume, so the listeners are only attached while the
        // activity is in the foreground.
        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (castContext != null) {
            castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
            // The session may already be running before this activity resumes, so it is read from
            // the session manager when none has been recorded.
            if (castSession == null) {
                castSession = CastContext.getSharedInstance(this)
                        .getSessionManager().getCurrentCastSession();
            }
            if (castMenuItem != null) {
                // Shown only while a session exists and is connected.
                castMenuItem.setVisible((castSession != null && castSession.isConnected()));
            }
        }
        super.onResume();
    }

    /**
     * Non-cancelable password dialog. "Enviar" reads the expected password from a remote text file
     * and compares it with the input after upper-casing both, so case is ignored; "Cancelar"
     * finishes the activity.
     */
    public void showPasswordPrompt() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.searchprompt, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final EditText pass = (EditText) view.findViewById(R.id.pass);
        builder.setCancelable(false);
        builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                URL url = null;
                InputStream is = null;
                try {
                    url = new URL("https://novaplay.example/xxx.txt");
                    is =  url.openStream();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // If the stream could not be opened, correctPassword stays null, equals() returns
                // false and the user is asked again.
                String correctPassword = is == null ? null : readStream(new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")))).toUpperCase();
                try {
                    if (is != null) is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                // A match unlocks touch input and may clear the lock flag; a mismatch opens a
                // fresh prompt and shows a toast.
                if (pass.getText().toString().toUpperCase().equals(correctPassword)) {
                    applyAdultLock();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(ActividadCanalesAdulto.this, "Disfruta del contenido", Toast.LENGTH_LONG).show();
                } else {
                    showPasswordPrompt();
                    Toast.makeText(ActividadCanalesAdulto.this, "Clave incorrrecta, intentelo nuevamente.", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called from the interstitial's onAdLoaded; it runs on the main thread and shows the ad only
     * if it reports loaded.
     */
    public void showInterstitialIfLoaded(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }
}
