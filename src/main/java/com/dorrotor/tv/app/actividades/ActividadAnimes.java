/*
 * Shows the anime section: a drawer-navigation screen whose tabs list anime grouped by genre, with
 * a share button, a banner ad and Cast support. onCreate starts AnimesLoadTask, which either
 * replays the static cachedAnimes and cachedGeneros arrays from an earlier load or POSTs an
 * encrypted token and uid with Volley. The reply is parsed with Gson, favourites are marked, and
 * populateTabs builds a fresh ViewPagerAdapter. On the first load of the process, when
 * Constantes.GET_PUB is "true", InterstitialLoadTask creates an interstitial and the adapter is
 * attached only when that ad loads or fails; otherwise the adapter is attached at once. The cast
 * session and context are static fields shared by every instance, and their listeners are added in
 * onResume and removed in onPause.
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

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Anime;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.Genero;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.PreferencesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadAnimes extends AppCompatActivity
        implements  NavigationView.OnNavigationItemSelectedListener {

    /**
     * Current cast session, shared by every instance because it is static. onResume fills it from
     * the session manager when it is null, and CastSessionListener keeps it in step after that.
     */
    public static CastSession castSession;

    /**
     * Set by initCastContext during onCreate. It is null when Play services are missing or
     * getSharedInstance throws, so every cast call in this class checks it for null first.
     */
    public static CastContext castContext;


    private MenuItem castMenuItem;
    /**
     * Cast button item returned by CastButtonFactory in onCreateOptionsMenu. showCastOverlay
     * anchors its overlay to this item and does nothing while the item is null or hidden.
     */
    private MenuItem mediaRouteMenuItem;
    /**
     * Overlay currently on screen, or null. Its dismiss listener sets it back to null, so
     * showCastOverlay only removes an overlay that is still showing.
     */
    private IntroductoryOverlay castOverlay;

    /**
     * Events button. It is hidden right after the layout is inflated, and its click listener opens
     * ActividadListaEvento.
     */
    FloatingActionButton fabEventos;

    private ViewPager viewPager;
    /**
     * Rebuilt on every populateTabs call, then attached to viewPager either directly or from the
     * interstitial's listener callbacks.
     */
    com.channels.ui.tabs.adapter.ViewPagerAdapter pagerAdapter;
    /**
     * Position of the last tab the user selected, written by the TabLayout listener set up in
     * onCreate.
     */
    int selectedTab;


    /**
     * Created and shown in AnimesLoadTask.onPreExecute. Each way a load can end dismisses it:
     * populateTabs, the interstitial callbacks, the error paths and the welcome redirect.
     */
    private ProgressDialog loadingDialog;

    /**
     * Static, so these arrays outlive the activity. A later AnimesLoadTask in the same process
     * finds both non-null and skips the network request entirely.
     */
    private static Anime[] cachedAnimes;
    private static Genero[] cachedGeneros;

    private com.google.android.gms.ads.AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Static flag that is cleared the first time populateTabs starts InterstitialLoadTask. Because
     * of this, the interstitial path runs at most once per process.
     */
    private static boolean firstLoad = true;

    private com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * parseAnimesResponse sets LOADED_STATE before it parses and puts LOADING_STATE back when a
     * JSONException is caught.
     */
    private static final int LOADED_STATE = 1;
    private static final int LOADING_STATE = 0;

    /**
     * Added to the session manager in onResume and removed in onPause, together with
     * castStateListener.
     */
    private final SessionManagerListener<CastSession> castSessionListener =
            new CastSessionListener();

    private int loadState = LOADING_STATE;
    private PreferencesStore preferences;

    /**
     * Asks GooglePlayServicesUtil for the availability code. On anything but SUCCESS it logs the
     * error string, shows the library's resolution dialog with request code 1 and returns false,
     * so initCastContext does not try to get a CastContext.
     */
    private boolean isPlayServicesAvailable() {
        int resultado = com.google.android.gms.common.GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultado != ConnectionResult.SUCCESS) {
            Log.e(
                    "checkGooglePlayServices",
                    com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(resultado));
            com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultado, this, 1).show();
            return false;
        }
        Log.i("checkGooglePlayServices", com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(resultado));
        return true;
    }

    /**
     * Removes any overlay already showing, then builds a new one only when the cast button exists
     * and is visible. Building it inside a posted Runnable defers the work until after the current
     * message, so the menu item has been laid out before the overlay anchors to it. It is called
     * from onCreateOptionsMenu and from castStateListener, and setSingleTime asks the library to
     * show the overlay only once.
     */
    private void showCastOverlay() {
        if (castOverlay != null) {
            castOverlay.remove();
        }
        if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
            new Handler()
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    IntroductoryOverlay.Builder
                                            builder =
                                            new IntroductoryOverlay.Builder(ActividadAnimes.this, mediaRouteMenuItem);
                                    builder.setTitleText("Toca para transmitir contenido multimedia a tu Chromecast");
                                    builder.setOverlayColor(R.color.colorPrimary);
                                    builder.setSingleTime();
                                    builder.setOnOverlayDismissedListener(
                                            new IntroductoryOverlay.OnOverlayDismissedListener() {
                                                @Override
                                                public void onOverlayDismissed() {
                                                    // Cleared so the next showCastOverlay call does not
                                                    // call remove on an overlay that is already gone.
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
     * Built in onCreate before initCastContext runs, and registered in onResume only when
     * castContext is non-null.
     */
    private com.google.android.gms.cast.framework.CastStateListener castStateListener;

    /**
     * Stores the shared CastContext in the static field and also returns it. If Play services are
     * unavailable, or getSharedInstance throws, both the field and the return value are null.
     */
    public CastContext initCastContext(Context context) {
        if (isPlayServicesAvailable()) {
            try {
                castContext = CastContext.getSharedInstance(context);
                return castContext;
            } catch (Exception e) {
                // Cast is unavailable; continue without a cast context.
            }
        }
        castContext = null;
        return castContext;
    }





    /**
     * Routes drawer taps. Films, series, channels and adult start another activity and finish this
     * one. Contact, FAQ, privacy and the two external links open on top, and the drawer is closed
     * on return. The anime item only closes the drawer, since this screen is the anime section.
     * accion_buscar and any unknown id fall through to closing the drawer, and every path returns
     * true so the tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent i_2;

        int id = item.getItemId();



        switch (id) {
            case R.id.accion_buscar:
                break;
            case R.id.nav_animes:
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawers();
                return true;
            case R.id.nav_peliculas:
                // When preferences.isLoggedIn() is true, every content section opens ActividadInicio instead.
                if (preferences.isLoggedIn()) {
                    i_2 = new Intent(getApplicationContext(), ActividadInicio.class);
                } else {
                    i_2 = new Intent(getApplicationContext(), ActividadPeliculas.class);
                }
                startActivity(i_2);
                finish();
                break;
            case R.id.nav_series:
                if (preferences.isLoggedIn()) {
                    i_2 = new Intent(getApplicationContext(), ActividadInicio.class);
                } else {
                    i_2 = new Intent(getApplicationContext(), ActividadSeries.class);
                }
                startActivity(i_2);
                finish();
                break;
            case R.id.nav_canales:
                if (preferences.isLoggedIn()) {
                    i_2 = new Intent(getApplicationContext(), ActividadInicio.class);
                } else {
                    i_2 = new Intent(getApplicationContext(), ActividadCanales.class);
                }
                startActivity(i_2);
                finish();
                break;
            case R.id.nav_adultos:
                if (preferences.isLoggedIn()) {
                    i_2 = new Intent(getApplicationContext(), ActividadInicio.class);
                } else {
                    i_2 = new Intent(getApplicationContext(), ActividadCanalesAdulto.class);
                }
                startActivity(i_2);
                finish();
                break;
            case R.id.nav_contacto:
                i_2 = new Intent(this, ActividadContacto.class);
                startActivity(i_2);
                DrawerLayout drawer5 = findViewById(R.id.drawer_layout);
                drawer5.closeDrawers();
                return true;
            case R.id.nav_preguntas:
                i_2 = new Intent(this, ActividadPreguntas.class);
                startActivity(i_2);
                DrawerLayout drawer6 = findViewById(R.id.drawer_layout);
                drawer6.closeDrawers();
                return true;
            case R.id.nav_privacidad:
                i_2 = new Intent(this, ActividadPrivacidad.class);
                startActivity(i_2);
                DrawerLayout drawer7 = findViewById(R.id.drawer_layout);
                drawer7.closeDrawers();
                return true;
            case R.id.nav_fb:
                // ACTION_VIEW with a web Uri hands the link to whichever installed app handles it,
                // such as a browser.
                i_2 = new Intent(Intent.ACTION_VIEW);
                i_2.setData(Uri.parse("https://www.streamapp.example/fb/"));
                startActivity(i_2);
                DrawerLayout drawer9 = findViewById(R.id.drawer_layout);
                drawer9.closeDrawers();
                return true;
            case R.id.nav_tg:
                i_2 = new Intent(Intent.ACTION_VIEW);
                i_2.setData(Uri.parse("https://www.streamapp.example/tg/"));
                startActivity(i_2);
                DrawerLayout drawer10 = findViewById(R.id.drawer_layout);
                drawer10.closeDrawers();
                return true;
        }
        DrawerLayout drawer8 = findViewById(R.id.drawer_layout);
        drawer8.closeDrawers();
        return true;
    }

    /**
     * Starts ActividadPrincipal and does not call super, so this activity is not finished and
     * stays on the back stack below the new one.
     */
    @Override
    public void onBackPressed() {//Si pulsas el botón atrás de android.
        Intent i_2 = new Intent(getApplicationContext(), ActividadPrincipal.class);
        startActivity(i_2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the drawer can be used, because onNavigationItemSelected reads
        // isLoggedIn from it.
        preferences = new PreferencesStore(this);

        // Initializes the mobile ads SDK with the app id from Constantes before any AdView or
        // InterstitialAd is built.
        com.google.android.gms.ads.MobileAds.initialize(this, Constantes.getPUBID());

        setContentView(R.layout.actividad_animes);
        fabEventos = findViewById(R.id.fab_eventos);
        fabEventos.hide();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // load always animes
        AnimesLoadTask animesLoadTask = new AnimesLoadTask(this, this);
        // The task starts before viewPager is looked up. This is fine because populateTabs is only
        // reached through the main-thread queue, via runOnUiThread or the Volley listener, so it
        // runs after onCreate has returned and viewPager is set. onPreExecute runs right here, so
        // loadingDialog exists before any callback.
        animesLoadTask.execute();



        FloatingActionButton fab = findViewById(R.id.fab);
        // Share button: sends a fixed text/plain message through the system chooser titled
        // "Compartir".
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\uD83D\uDC4B\uD83D\uDC4B Hola, te comparto esta aplicación que esta genial, puede ver: Televisión, Películas y Series totalmente gratis, \uD83C\uDFA5\uD83D\uDCFA *Stream App* \uD83D\uDE1Ddisfruta y comparte \uD83E\uDD33\uD83E\uDD1D\uD83C\uDFFB Disponible solo para \uD83D\uDCF1 Android ➡➡ Click aquí \uD83D\uDC47\uD83C\uDFFB\uD83D\uDC47\uD83C\uDFFB\uD83D\uDC47\uD83C\uDFFB https://streamapp.example/apk/");

                startActivity(Intent.createChooser(sendIntent, "Compartir"));
            }
        });

        // Find our view pager
        viewPager = findViewById(R.id.viewpager);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation icon to the drawer. syncState makes the icon match the
        // drawer's current open or closed state.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // find the tabs
        TabLayout tab = findViewById(R.id.tabs);
        // Once an adapter is attached, the tab titles come from the adapter's page titles, which
        // are the favourites label and genre names passed to addFragment.
        tab.setupWithViewPager(viewPager);
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });


        fabEventos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i_2 = new Intent(getApplicationContext(), ActividadListaEvento.class);
                startActivity(i_2);
            }
        });


        // Fires on every cast state change. Only NO_DEVICES_AVAILABLE is ignored, so the overlay
        // is tried whenever a device can be reached or a connection exists.
        castStateListener =
                new com.google.android.gms.cast.framework.CastStateListener() {
                    @Override
                    public void onCastStateChanged(int newState) {
                        // Any state other than NO_DEVICES_AVAILABLE attempts the overlay again.
                        if (newState != CastState.NO_DEVICES_AVAILABLE) {
                            showCastOverlay();
                        }
                    }
                };
        // Runs after castStateListener is assigned, so onResume can register both listeners once
        // castContext is non-null.
        castContext = initCastContext(this);

        adView = new com.google.android.gms.ads.AdView(this);
        // SMART_BANNER sizes the banner to the screen width; the unit id comes from
        // Constantes.getPUB02.
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(Constantes.getPUB02());
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
            adView.loadAd(adRequest);
        }
        LinearLayout contentAdv = findViewById(R.id.adView);
        // The banner is added in code to the LinearLayout with id adView rather than declared in
        // the layout. The listener below only logs each event, with a number from 1 to 6 and the
        // error code on failure.
        contentAdv.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("admob b", "1");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("admob b", "2");
                Log.d("errorCode", "" + errorCode);

            }

            @Override
            public void onAdOpened() {
                Log.d("admob b", "3");
            }

            @Override
            public void onAdClicked() {
                Log.d("admob b", "4");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("admob b", "5");
            }

            @Override
            public void onAdClosed() {
                Log.d("admob b", "6");
            }

        });
        // CastPlayer needs a CastContext, so it is built only when initCastContext returned one.
        if (castContext != null) {
            new com.google.android.exoplayer2.ext.cast.CastPlayer(castContext);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);

        // The settings view is looked up among the activity's views; tapping it opens
        // ActividadAppInfo.
        findViewById(R.id.configuracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_2 = new Intent(getApplicationContext(), ActividadAppInfo.class);
                startActivity(i_2);
            }
        });

        // setUpMediaRouteButton wires the cast button into the menu and returns its item. The
        // showCastOverlay call that follows anchors to that item.
        mediaRouteMenuItem = com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        showCastOverlay();


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search action is consumed here with no further action, so super never sees it.
        if (id == R.id.accion_buscar) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    @Override
    protected void onPause() {
        // Removing both listeners while paused stops cast callbacks from reaching this activity in
        // the background. The null check covers devices where no cast context was obtained.
        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener, CastSession.class);
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        if (castContext != null) {
            castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager().addSessionManagerListener(castSessionListener, CastSession.class);
            // Fetches the current session only when the static field is empty. A session already
            // stored by CastSessionListener or by another instance is kept as is.
            if (castSession == null) {
                castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
            if (castMenuItem != null) {
                // The cast item is shown only when a session exists and reports itself connected.
                castMenuItem.setVisible(castSession != null && castSession.isConnected());
            }
        }
        super.onResume();


    }



    /**
     * Called from the interstitial's onAdLoaded. It reads interstitialAd, which
     * InterstitialLoadTask assigns, and shows the ad on the UI thread only if the ad reports it is
     * loaded.
     */
    public void showInterstitialIfReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Keeps the static castSession in step with the session manager. Started and resumed sessions
     * replace it. An ended session clears it only when it is the one held, so a late end event for
     * an older session does not drop a newer one. Each change calls invalidateOptionsMenu so the
     * menu is rebuilt.
     */
    private class CastSessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int errorCode) {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            if (session == castSession) {
                castSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionSuspended(CastSession session, int error) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int errorCode) {
        }
    }

    /**
     * onPreExecute shows the loading dialog on the calling thread. doInBackground either posts the
     * cached arrays to populateTabs on the UI thread or starts the Volley request. The request's
     * callbacks later run parseAnimesResponse, or the error dialogs, on the main thread. The
     * activity passed to the constructor is not stored; context is used only for the progress
     * dialog.
     */
    private class AnimesLoadTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        TokenEncoder tokenEncoder = new TokenEncoder();


        public AnimesLoadTask(Context context, Activity activity) {
            this.context = context;

        }

        /**
         * The dialog cannot be cancelled, so the user must choose. "Salir" finishes the activity.
         * "Reintentar" finishes it and starts the same intent again, which runs onCreate and a new
         * AnimesLoadTask.
         */
        private void showErrorDialog() {


            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new
                    androidx.appcompat.app.AlertDialog.Builder(ActividadAnimes.this);

            dialogBuilder.setTitle("¡ERROR INESPERADO!");
            dialogBuilder.setMessage("Por favor intente nuevamente o contacte al administrador");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialogBuilder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });

            dialogBuilder.show();

        }

        /**
         * Picks a label prefix from the error type and shows it in a long toast. NoConnectionError
         * is a NetworkError subclass in Volley, so testing it first sends no-connection errors to
         * the "TimeoutError" label rather than the "NetworkError" branch.
         */
        private void showVolleyError(com.android.volley.VolleyError error, ActividadAnimes context) {
            String message = null;
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                message = "TimeoutError: " + error.toString();
            } else if (error instanceof com.android.volley.AuthFailureError) {
                message = "AuthFailureError: " + error.toString();
            } else if (error instanceof ServerError) {
                message = "ServerError: " + error.toString();
            } else if (error instanceof com.android.volley.NetworkError) {
                message = "NetworkError: " + error.toString();
            } else {
                message = "Error: " + error.toString();
            }

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

        private void requestAnimes() {
            // Starts the welcome screen when either the token or the uid is empty, and sends
            // no request then.
            if (TextUtils.isEmpty(Constantes
                    .getGetTk())
                    || TextUtils.isEmpty(Constantes
                    .getGetUid())) {
                Intent i_2 = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(i_2);
                loadingDialog.dismiss();
                return;
            }
            // The body comes from getParams, form-encoded by StringRequest, and both listeners are
            // called on the main thread. A parse failure shows the error dialog, while a network
            // failure also dismisses the loading dialog and shows a toast.
            com.android.volley.toolbox.StringRequest request =
                    new com.android.volley.toolbox.StringRequest(
                            Request.Method.POST,
                            "https://streamapp.example/v/2.7/vod/animes/",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        parseAnimesResponse(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showErrorDialog();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(com.android.volley.VolleyError error) {
                                    loadingDialog.dismiss();
                                    showErrorDialog();
                                    showVolleyError(error, ActividadAnimes.this);
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            try {
                                String date = Calendar.getInstance().getTime().toString();
                                Map<String, String> params = new HashMap<>();
                                String token = Constantes.getGetTk();
                                String tokenRequest =
                                        "application/woxi?"
                                                + token
                                                + "?"
                                                + date;
                                String encodedTokenRequest = TokenEncoder.encode(tokenEncoder.encrypt(tokenRequest));
                                String encodedTokenUid = TokenEncoder.encode(tokenEncoder.encrypt(Constantes.getGetUid()));
                                params.put("tk", encodedTokenRequest);
                                params.put("uid", encodedTokenUid);

                                return params;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };
            // A new request queue is created for every call.
            Volley.newRequestQueue(ActividadAnimes.this).add(request);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Both arrays must be cached for the network request to be skipped; with only one of
            // them set, a new request is made.
            if (cachedAnimes != null && cachedGeneros != null) {
                runOnUiThread(() -> populateTabs(
                        Arrays.asList(cachedAnimes),
                        Arrays.asList(cachedGeneros)));
            } else {
                requestAnimes();
            }
            return null;
        }


        public void parseAnimesResponse(String response)
                throws JSONException {

            try {
                // Set before parsing, so the check below passes whenever both arrays parse. A
                // JSONException puts it back to LOADING_STATE.
                loadState = LOADED_STATE;
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonAnimesArray = jsonObject.getJSONArray("animes");
                JSONArray jsonGenerosArray =
                        jsonObject.getJSONArray("generos");

                // Gson maps each JSON array to a model array, and the arrays are cached before
                // favourites are marked. Arrays.asList wraps the arrays without copying, so the
                // fav flags set below also end up on the cached Anime objects.
                Anime[] animesArray = gson.fromJson(jsonAnimesArray.toString(), Anime[].class);
                cachedAnimes = animesArray;
                Genero[] generosArray = gson.fromJson(jsonGenerosArray.toString(), Genero[].class);
                cachedGeneros = generosArray;

                if (loadState == LOADED_STATE
                        && cachedAnimes != null
                        && cachedGeneros != null) {
                    List<Genero> generos = Arrays.asList(generosArray);
                    List<Anime> animes = Arrays.asList(animesArray);
                    FavoritesStore favoritesStore = new FavoritesStore(ActividadAnimes.this);
                    // Every anime gets its flag reset from FavoritesStore by id, so an anime no
                    // longer in favourites is set back to false.
                    for (Anime anime : animes) {
                        if (favoritesStore.isFavorite(anime.getId())) {
                            anime.setFav(true);
                        } else {
                            anime.setFav(false);
                        }
                    }
                    populateTabs(animes, generos);
                }
            } catch (JSONException e) {
                // Any missing "animes" or "generos" key, or malformed JSON, ends here. The dialog
                // is dismissed and the retry dialog is shown instead of tabs.
                loadState = LOADING_STATE;
                e.printStackTrace();
                loadingDialog.dismiss();
                showErrorDialog();
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }


        /**
         * Builds a new adapter with one tab per genre, plus a leading "Favoritos" tab when any
         * favourite exists. For example, 2 favourites and 5 genres give 6 tabs, with favourites at
         * position 0. Whether the adapter is attached now or after the interstitial depends on
         * firstLoad and GET_PUB.
         */
        public void populateTabs(List<Anime> animes, List<Genero> generos) {

            FavoritesStore favoritesStore = new FavoritesStore(ActividadAnimes.this);
            pagerAdapter = new com.channels.ui.tabs.adapter.ViewPagerAdapter(getSupportFragmentManager());
            String favoritesText = "Favoritos";
            int favs = favoritesStore.getFavoriteCount();
            // The favourites tab is added first and only when favoritesStore.getFavoriteCount() is above 0. Every
            // tab is built from the same full animes list; the third argument is 0 for favourites
            // and the genre id otherwise.
            if (favs > 0) {
                pagerAdapter.addFragment(app.channels.AnimeListFragment.newInstance(animes, pagerAdapter), favoritesText, 0);
            }
            // One tab per genre
            for (Genero genero : generos) {
                pagerAdapter.addFragment(app.channels.AnimeListFragment.newInstance(animes, pagerAdapter), genero.getNombre(), genero.getId());
            }


            // The first load waits for the interstitial before attaching the adapter
            if (firstLoad && Constantes.GET_PUB.equals("true")) {
                new InterstitialLoadTask().execute();
                firstLoad = false;

            } else {
                // The isShowing check guards the cached path, where the dialog was created by this
                // task but may already have been dismissed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                viewPager.setAdapter(pagerAdapter);
            }
        }





        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled; it stays until populateTabs, the interstitial
            // listener, a failed load or the welcome redirect dismisses it.
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("Cargando contenido...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * doInBackground creates the InterstitialAd with the unit id from Constantes.getPUB04 and sets
     * its listener. onPostExecute, on the UI thread, then sends the ad request. Both onAdLoaded
     * and onAdFailedToLoad dismiss the loading dialog and attach pagerAdapter, so the tabs appear
     * whether or not the ad loads. Only onAdLoaded goes on to show the ad.
     */
    private class InterstitialLoadTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());

                Thread.sleep(50);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        // pagerAdapter is the one populateTabs built just before starting this
                        // task, so the tabs shown are from the current load.
                        viewPager.setAdapter(pagerAdapter);
                        showInterstitialIfReady();

                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("admob streamapp", "" + errorCode);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Attaching here as well keeps the screen usable when no ad can be served.
                        viewPager.setAdapter(pagerAdapter);
                    }
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "All Done!";


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            // loadAd runs only after doInBackground has returned, so interstitialAd and its
            // listener are both set when the request goes out.
            interstitialAd.loadAd(adRequest);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Shows the ad when the first progress value reported through publishProgress equals
            // 100.
            if (values[0] == 100) {
                interstitialAd.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


}
