/*
 * Shows a series catalogue as pager tabs: one favourites tab when favourites exist, one tab for
 * all series, and one tab per genre. The catalogue comes either from the static caches left by an
 * earlier load in this process, or from a POST request with encrypted credentials that fills those
 * caches. Loading starts in onCreate through DataLoadTask, and the pager only receives its adapter
 * at the end, in populateTabs or in the interstitial ad callbacks. On the first load with ads
 * enabled, AdLoaderTask makes the pager wait for the interstitial request to succeed or fail. Cast
 * session tracking is switched on in onResume and off in onPause, and the navigation drawer
 * switches to the app's other screens.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.Genero;
import com.dorrotor.tv.app.modelos.Serie;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.PreferencesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import com.channels.ui.tabs.adapter.ViewPagerAdapter;
import app.channels.SeriesListFragment;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadSeries extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Static and shared by every instance in the process. It is null when Play Services is
     * unavailable or when getting the shared instance threw, and every cast step here is skipped
     * in that case.
     */
    public static CastContext castContext;
    /**
     * Kept in step by SessionListener and refilled in onResume from the session manager when it is
     * empty.
     */
    public static CastSession castSession;
    /**
     * The media route button item from onCreateOptionsMenu. It is null until the menu exists, and
     * it anchors the cast introduction overlay.
     */
    private MenuItem mediaRouteItem;
    private MenuItem castMenuItem;
    /**
     * The overlay currently on screen. The dismiss listener clears it, so showCastIntroduction
     * never removes an overlay that has already gone away.
     */
    private IntroductoryOverlay castOverlay;
    private CastStateListener castListener;
    private ViewPager viewPager;
    ViewPagerAdapter pagerAdapter;
    InterstitialAd interstitialAd;
    private AdView adView;
    private PreferencesStore preferences;
    private ProgressDialog loadingDialog;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Static caches that survive this activity, so a later instance builds its tabs from them
     * without a network request. Each holds the objects as parsed, including the favourite flags
     * set at that time.
     */
    private static Serie[] cachedSeries = null;
    private static Genero[] cachedGeneros = null;
    /**
     * Static, so the interstitial path in populateTabs runs only for the first tab build in the
     * process.
     */
    private static boolean firstLoad = true;
    private int loadState = 0;
    private static final String SERIES_URL = "https://streamapp.example/v/2.7/vod/series/";
    /**
     * A single final instance, because removeSessionManagerListener in onPause must get the same
     * object that onResume registered.
     */
    private final SessionManagerListener<CastSession> sessionListener = new SessionListener();



    /**
     * Only the started, resumed and ended callbacks act. They copy the session into the static
     * field and invalidate the options menu so that cast-dependent items are redrawn.
     */
    private class SessionListener implements SessionManagerListener<CastSession>
    {
        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Compares by identity, so the end of an older session does not clear a newer session
            // already stored in the field.
            if (session == ActividadSeries.castSession) {
                ActividadSeries.castSession = null;
            }

            ActividadSeries.this.invalidateOptionsMenu();
        }

        @Override
        public void onSessionEnding(CastSession session) {

        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int error) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            ActividadSeries.castSession = session;
            ActividadSeries.this.invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            ActividadSeries.castSession = session;
            ActividadSeries.this.invalidateOptionsMenu();
        }
    }

    /**
     * A result code of 0 means Play Services is available. Any other code is logged, the
     * platform's resolution dialog is shown with request code 1, and the method returns false,
     * which makes initCastContext leave castContext null.
     */
    private boolean checkPlayServices() {
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (errorCode == 0) {
            Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(errorCode));
            return true;
        } else {
            Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(errorCode));
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 1);
            errorDialog.show();
            return false;
        }
    }

    /**
     * Removes any overlay still showing, then builds a new one only when the route button exists
     * and is visible. The build is posted to this thread's looper, so it runs after the current
     * message, for example the menu setup that called it.
     */
    private void showCastIntroduction() {
        if (castOverlay != null) {
            castOverlay.remove();
        }

        if (mediaRouteItem != null  && mediaRouteItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(ActividadSeries.this, mediaRouteItem);
                    builder.setTitleText("Toca para transmitir contenido multimedia a tu Chromecast");
                    builder.setOverlayColor(R.color.colorPrimary);
                    // Asks the cast framework to show this introduction only once, not on every
                    // call.
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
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
     * Listeners are added on every resume because onPause removes them. A session started while
     * another screen was in front is picked up from the session manager.
     */
    @Override
    protected void onResume() {
        if(castContext!=null) {
            castContext.addCastStateListener(castListener);

            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);

            if (castSession == null) {
                castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
            if(castMenuItem!=null) {
                castMenuItem.setVisible(castSession != null && castSession.isConnected());
            }
        }
        super.onResume();
    }

    /**
     * Removes the same listener instances that onResume added, so cast callbacks stop reaching
     * this activity while it is paused.
     */
    @Override
    protected void onPause() {
        if(castContext!=null) {
            castContext.removeCastStateListener(castListener);
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
        super.onPause();

    }

    /**
     * Writes the static field and also returns it. Both the Play Services check failing and any
     * exception give null, so callers only need a null check.
     */
    public CastContext initCastContext(Context context)
    {
        try
        {
            if (checkPlayServices()) {
                castContext = CastContext.getSharedInstance(context);
            }else{
                castContext=null;
            }
        }catch (Exception e)    {
            castContext=null;
        }
        return castContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferencesStore(this);


        MobileAds.initialize(this, Constantes.getPUBID());


        setContentView(R.layout.actividad_series);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_eventos);
        fab.hide();




        // Created here but registered only in onResume. Every cast state other than no devices
        // available triggers the introduction overlay.
        castListener = new CastStateListener()
        {
            @Override
            public void onCastStateChanged(int state) {
                if (state != CastState.NO_DEVICES_AVAILABLE) {
                    showCastIntroduction();
                }
            }
        };


        castContext = initCastContext(this);



        // The banner is built in code and then added to the layout container with id adView below.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId( Constantes.getPUB02() );

        AdRequest adRequest = new AdRequest.Builder().build();

        // This is true whenever either the size or the unit id is non-null, and both were set just
        // above.
        if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
            adView.loadAd(adRequest);
        }


        LinearLayout container = (LinearLayout) findViewById(R.id.adView);
        container.addView(adView);


        // Each callback only logs a fixed numeric marker.
        adView.setAdListener(new AdListener() {
            public void onAdClicked() {
                Log.d("admob b","4");
            }

            /**
             * Called when an ad request failed.
             */
            public void onAdFailedToLoad(int errorCode) {
                Log.d("admob b","2");
                Log.d("errorCode",""+errorCode);
            }

            public void onAdLeftApplication() {
                Log.d("admob b","5");
            }

            public void onAdLoaded() {
                Log.d("admob b","1");
            }

            public void onAdOpened() {
                Log.d("admob b","3");
            }

            public void onAdClosed() {
                Log.d("admob b","6");
            }

        });


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fabb = (FloatingActionButton) findViewById(R.id.fab);
        // Opens the system chooser with a plain-text share message.
        fabb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hola, te comparto esta aplicación que esta genial, puede ver: Televisión, Películas y Series totalmente gratis, encuéntrala en: https://streamapp.example/");
                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The load starts before the drawer and the tabs are wired. The pager gets no adapter
        // here, only later from populateTabs or the ad callbacks.
        new DataLoadTask(this, this).execute();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linked before the adapter exists, so the tabs are filled once an adapter is set on the
        // pager.
        tabLayout.setupWithViewPager(viewPager);




        if (castContext != null) {
            new CastPlayer(castContext);
        }

    }

    /**
     * Content sections open ActividadInicio instead of their own screen when the user is logged
     * in, and they finish this screen. Contact, questions and privacy open on top and keep it. The
     * two external links open in a browser. Every item closes the drawer and returns true. The
     * search item does nothing beyond that.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Handle navigation view item clicks here.
        Intent i = null;
        switch (id) {
            case R.id.accion_buscar:
                break;
            case R.id.nav_fb:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.streamapp.example/fb/"));
                startActivity(i);
                break;
            case R.id.nav_tg:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.streamapp.example/tg/"));
                startActivity(i);
                break;
            case R.id.nav_peliculas:
                i = new Intent(getApplicationContext(), ActividadPeliculas.class);
                if( preferences.isLoggedIn() ){
                    i = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(i);
                this.finish();
                break;
            case R.id.nav_canales:
                i = new Intent(getApplicationContext(), ActividadCanales.class);
                if( preferences.isLoggedIn() ){
                    i = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(i);
                this.finish();
                break;
            case R.id.nav_animes:
                i = new Intent(getApplicationContext(), ActividadAnimes.class);
                if( preferences.isLoggedIn() ){
                    i = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(i);
                this.finish();
                break;
            case R.id.nav_adultos:
                i = new Intent(getApplicationContext(), ActividadCanalesAdulto.class);
                if( preferences.isLoggedIn() ){
                    i = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                startActivity(i);
                this.finish();
                break;
            case R.id.nav_contacto:
                i = new Intent(this, ActividadContacto.class);
                startActivity(i);
                DrawerLayout drawercontacto = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawercontacto.closeDrawers();
                return true;
            case R.id.nav_preguntas:
                i = new Intent(this, ActividadPreguntas.class);
                startActivity(i);
                DrawerLayout drawerpreguntas = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerpreguntas.closeDrawers();
                return true;
            case R.id.nav_privacidad:
            {
                i = new Intent(this, ActividadPrivacidad.class);
                startActivity(i);
                DrawerLayout drawerprivacidad = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerprivacidad.closeDrawers();
                return true;
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    /**
     * Starts ActividadPrincipal without calling super, so pressing back does not finish this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent( getApplicationContext(), ActividadPrincipal.class);
        startActivity(i);
    }


    /**
     * Inflates the menu, sets the configuration view to open ActividadAppInfo, and fills
     * mediaRouteItem. The cast introduction is then tried now that the route button exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.principal, menu);
        this.findViewById(R.id.configuracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextScreen = new Intent(getApplicationContext(), ActividadAppInfo.class);
                startActivity(nextScreen);

            }
        });
        mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        showCastIntroduction();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.accion_buscar) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity argument is not stored, and every UI access goes through the enclosing
     * ActividadSeries.
     */
    private class DataLoadTask extends AsyncTask<Void, Void, Void> {
        private Context context;


        /**
         * Encrypts the token and uid values that getParams sends.
         */
        TokenEncoder cryptoHelper =   new TokenEncoder();

        public DataLoadTask(Context context, Activity activity) {
            this.context = context;
        }

        /**
         * The progress dialog cannot be cancelled. It is closed by the welcome redirect, by an
         * error path, by populateTabs, or by the interstitial callbacks.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("Cargando contenido...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        /**
         * Returns at once in both cases. The cached path posts populateTabs to the UI thread. The
         * network path only enqueues a request, and Volley delivers its callbacks, including
         * parseSeriesJson and populateTabs, on the main thread.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            if(cachedSeries != null && cachedGeneros != null) {
                runOnUiThread(() -> populateTabs(Arrays.asList(cachedSeries), Arrays.asList(cachedGeneros)));
            } else {
                this.requestSeries();
            }
            return null;
        }

        /**
         * Exit finishes the activity. Retry finishes it and restarts it with the same intent, so
         * onCreate runs again and loading starts over.
         */
        private void showErrorDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActividadSeries.this);
            builder.setTitle("¡ERROR INESPERADO!");
            builder.setMessage("Por favor intente nuevamente o contacte al administrador");
            builder.setCancelable(false);
            builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActividadSeries.this.finish();
                }
            });
            builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActividadSeries.this.finish();
                    startActivity(getIntent());
                }
            });
            builder.show();
        }

        /**
         * TimeoutError and NoConnectionError are checked first because Volley's NoConnectionError
         * extends NetworkError. With this order a lost connection gets the timeout prefix instead
         * of the network one.
         */
        private void showVolleyError(com.android.volley.VolleyError error, ActividadSeries activity) {
            String prefix;
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                prefix = "TimeoutError: ";
            } else if (error instanceof com.android.volley.AuthFailureError) {
                prefix = "AuthFailureError: ";
            } else if (error instanceof ServerError) {
                prefix = "ServerError: ";
            } else if (error instanceof NetworkError) {
                prefix = "NetworkError: ";
            } else {
                prefix = "Error: ";
            }
            Toast.makeText(activity, prefix + error.toString(), Toast.LENGTH_LONG).show();
        }

        private void requestSeries() {

            // Without a stored token or uid no request is made. The user is sent to the welcome
            // screen and the progress dialog is closed.
            if (TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())) {
                Intent i = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(i);
                loadingDialog.dismiss();
                return;
            }

            // The body is form parameters from getParams. A JSON error while parsing the response
            // closes the dialog and shows the retry dialog. A network error does the same and also
            // shows a toast naming the error type.
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, SERIES_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        parseSeriesJson(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        showErrorDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error)
                {
                    loadingDialog.dismiss();
                    showErrorDialog();
                    showVolleyError(error, ActividadSeries.this);
                }
            })
            {
                // The token value joins a fixed prefix, the stored token and the current date's
                // toString with question marks. That value is encrypted, then encoded. The uid is
                // encrypted and encoded the same way. Any exception is printed and makes the
                // method return null.
                protected Map<String, String> getParams() {
                    try {
                        Date dtToday = Calendar.getInstance().getTime();
                        Map<String, String> params = new HashMap<>();
                        String token = "application/streamapp?" + Constantes.getGetTk() + "?" + String.valueOf(dtToday); // Set the Application Sessiontoken
                        params.put("tk", TokenEncoder.encode(cryptoHelper.encrypt(token)));
                        params.put("uid", TokenEncoder.encode(cryptoHelper.encrypt(Constantes.getGetUid())) );
                        return params;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            // Each call builds a new request queue from this activity and Constantes.getHs() and
            // adds the request to it.
            Volley.newRequestQueue(ActividadSeries.this, Constantes.getHs()).add(request);
        }

        public void parseSeriesJson(String json) throws JSONException {
            loadState = 1;

            JSONObject seriesResponse = new JSONObject(json);
            JSONArray seriesArray = seriesResponse.getJSONArray("series");
            JSONArray generosArray = seriesResponse.getJSONArray("generos");

            cachedSeries = gson.fromJson(seriesArray.toString(), Serie[].class);
            cachedGeneros = gson.fromJson(generosArray.toString(), Genero[].class);

            // loadState was set to 1 just above, so this only checks that Gson returned non-null
            // arrays.
            if(loadState == 1 && cachedSeries != null && cachedGeneros != null) {
                List<Genero> generos = Arrays.asList(cachedGeneros);
                List<Serie> series = Arrays.asList(cachedSeries);

                FavoritesStore store = new FavoritesStore(ActividadSeries.this);

                // Looks up each series id in the favourites store before the tabs are built.
                for(Serie serie : series) {
                    serie.setFav(store.isFavorite(serie.getId()));
                }

                populateTabs(series, generos);

            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        public void populateTabs(List<Serie> series, List<Genero> generos) {


            FavoritesStore store = new FavoritesStore(ActividadSeries.this);
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

            int favPosition=0;
            String favText = "Favoritos";
            // With no favourites the favourites tab is left out and favPosition stays 0.
            if(store.getFavoriteCount() > 0 ) {
                favPosition = 1;
                pagerAdapter.addFragment(SeriesListFragment.newInstance(series,pagerAdapter),favText, 0);
            }



            String allText = "Todos (" + series.size() + ")";
            pagerAdapter.addFragment(SeriesListFragment.newInstance(series, pagerAdapter), allText, favPosition);


            for(Genero genero : generos) {

                pagerAdapter.addFragment(
                        SeriesListFragment.newInstance(series, pagerAdapter),
                        genero.getNombre(), genero.getId());

            }



            // On the first build with ads turned on, setting the adapter is left to the
            // interstitial callbacks. firstLoad is cleared so that later builds in the process
            // take the else branch, which closes the dialog and attaches the adapter at once.
            if(firstLoad && Constantes.GET_PUB.equals("true") ) {


                new AdLoaderTask().execute();

                firstLoad = false;

            }
            else{
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                viewPager.setAdapter(pagerAdapter);
            }
        }


    }




    /**
     * Creates the interstitial and attaches its listener on a worker thread, and onPostExecute
     * starts loading it on the UI thread. Whether the load succeeds or fails, the dialog is closed
     * and the pager adapter is set, so the tabs wait for this request. Only success also shows the
     * ad.
     */
    private class AdLoaderTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... voids) {


            try {


                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());



                Thread.sleep(50);


                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        // A failed ad load still shows the content by attaching the adapter built
                        // in populateTabs.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.d("admob streamapp","" + errorCode);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            viewPager.setAdapter(pagerAdapter);
                        }

                        @Override
                        public void onAdLoaded() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            viewPager.setAdapter(pagerAdapter);
                            showInterstitialAd();
                        }
                    });


            }catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            return "All Done!";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("onPostExecute"," onPostExecute...");

            // Loading starts only here, after doInBackground has attached the listener, so the
            // load and fail callbacks are in place before any result can arrive.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Shows the interstitial ad once progress reaches 100.
            super.onProgressUpdate(values);
            if (values[0]==100)
                interstitialAd.show();//Displays the ads.
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }
    }


    /**
     * Shows the interstitial only when it has finished loading. It is called from onAdLoaded after
     * the pager adapter is set.
     */
    public void showInterstitialAd(){
        if (interstitialAd.isLoaded())
            interstitialAd.show();//Displays the ads.
    }

}
