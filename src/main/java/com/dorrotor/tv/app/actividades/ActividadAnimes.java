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

import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.h_2;
import com.google.android.gms.cast.framework.b_2;
import com.google.android.gms.cast.framework.d_2;
import com.google.android.gms.cast.framework.f_2;
import com.google.android.gms.cast.framework.t;
import com.google.android.gms.cast.framework.v;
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

import d.a.a.l;
import d.a.a.o;
import d.a.a.r;
import d.a.a.s;
import d.a.a.v.m;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Anime screen: one tab per genre plus an optional favourites tab, with drawer navigation, cast
 * support and ads.
 */
public class ActividadAnimes extends e_2
        implements  NavigationView.b_2 {

    public static d_2 castSession;

    public static b_2 castContext;


    private MenuItem castMenuItem;
    private MenuItem mediaRouteMenuItem;
    private f_2 castOverlay;

    FloatingActionButton fabEventos;

    private ViewPager viewPager;
    d.e.a.a.a.a pagerAdapter;
    int selectedTab;


    private ProgressDialog loadingDialog;

    /**
     * Filled only by a successful parse and shared by every instance of this activity.
     */
    private static Anime[] cachedAnimes;
    private static Genero[] cachedGeneros;

    private com.google.android.gms.ads.e_2 adView;
    h_2 interstitialAd;
    /**
     * Static, so it stays false for the rest of the process once the first interstitial has been
     * started.
     */
    private static boolean firstLoad = true;

    private d.c.f.e_2 gson = new d.c.f.e_2();

    private static final int LOADED_STATE = 1;
    private static final int LOADING_STATE = 0;

    private final v<d_2> castSessionListener =
            new CastSessionListener();

    private int loadState = LOADING_STATE;
    private PreferencesStore session;

    private boolean isPlayServicesAvailable() {
        int resultado = d.c.b.c.b.i_2
                .f(this);
        // Any nonzero result counts as unavailable, and the error dialog is shown with request
        // code 1.
        if (resultado != 0) {
            Log.e(
                    "checkGooglePlayServices",
                    d.c.b.c.b.i_2.a(resultado));
            d.c.b.c.b.i_2.a(resultado, this, 1).show();
            return false;
        }
        Log.i("checkGooglePlayServices", d.c.b.c.b.i_2.a(resultado));
        return true;
    }

    private void showCastOverlay() {
        // Any earlier overlay is removed first, so at most one is held at a time.
        if (castOverlay != null) {
            castOverlay.remove();
        }
        // mediaRouteMenuItem is only set in onCreateOptionsMenu, so calls made before the menu
        // exists do nothing.
        if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
            // Posting defers building the overlay until the current message has finished, so it
            // runs after the menu work that triggered it.
            new Handler()
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    f_2.a
                                            builder =
                                            new f_2.a(ActividadAnimes.this, mediaRouteMenuItem);
                                    builder.a("Toca para transmitir contenido multimedia a tu Chromecast");
                                    builder.a(R.color.colorPrimary);
                                    builder.c();
                                    builder.a(
                                            new f_2.b_2() {
                                                @Override
                                                public void a() {
                                                    // Resetting to null means the removal at the top
                                                    // only runs for an overlay still held.
                                                    castOverlay = null;
                                                }
                                            });
                                    castOverlay = builder.a();
                                    castOverlay.show();
                                }
                            });
        }
    }

    private com.google.android.gms.cast.framework.e_2 castStateListener;

    /**
     * Returns null when Play Services is unavailable or cast setup throws. The static castContext
     * is overwritten either way, and every caller checks it for null.
     */
    public b_2 initCastContext(Context context) {
        if (isPlayServicesAvailable()) {
            try {
                castContext = b_2.a(context);
                return castContext;
            } catch (Exception e) {
                // Cast is unavailable; continue without a cast context.
            }
        }
        castContext = null;
        return castContext;
    }





    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean a(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent i_2;

        int id = item.getItemId();



        switch (id) {
            // Search does nothing itself and falls through to the common drawer close below.
            case R.id.accion_buscar:
                break;
            case R.id.nav_animes:
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.b();
                return true;
            case R.id.nav_peliculas:
                // When session.c() is true, every content section opens ActividadInicio instead.
                if (session.c()) {
                    i_2 = new Intent(getApplicationContext(), ActividadInicio.class);
                } else {
                    i_2 = new Intent(getApplicationContext(), ActividadPeliculas.class);
                }
                startActivity(i_2);
                // Switching section finishes this activity so sections do not pile up. Contact,
                // FAQ, privacy and links do not finish, so back returns here.
                finish();
                break;
            case R.id.nav_series:
                if (session.c()) {
                    i_2 = new Intent(getApplicationContext(), ActividadInicio.class);
                } else {
                    i_2 = new Intent(getApplicationContext(), ActividadSeries.class);
                }
                startActivity(i_2);
                finish();
                break;
            case R.id.nav_canales:
                if (session.c()) {
                    i_2 = new Intent(getApplicationContext(), ActividadInicio.class);
                } else {
                    i_2 = new Intent(getApplicationContext(), ActividadCanales.class);
                }
                startActivity(i_2);
                finish();
                break;
            case R.id.nav_adultos:
                if (session.c()) {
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
                drawer5.b();
                return true;
            case R.id.nav_preguntas:
                i_2 = new Intent(this, ActividadPreguntas.class);
                startActivity(i_2);
                DrawerLayout drawer6 = findViewById(R.id.drawer_layout);
                drawer6.b();
                return true;
            case R.id.nav_privacidad:
                i_2 = new Intent(this, ActividadPrivacidad.class);
                startActivity(i_2);
                DrawerLayout drawer7 = findViewById(R.id.drawer_layout);
                drawer7.b();
                return true;
            case R.id.nav_fb:
                i_2 = new Intent(Intent.ACTION_VIEW);
                i_2.setData(Uri.parse("https://www.streamapp.example/fb/"));
                startActivity(i_2);
                DrawerLayout drawer9 = findViewById(R.id.drawer_layout);
                drawer9.b();
                return true;
            case R.id.nav_tg:
                i_2 = new Intent(Intent.ACTION_VIEW);
                i_2.setData(Uri.parse("https://www.streamapp.example/tg/"));
                startActivity(i_2);
                DrawerLayout drawer10 = findViewById(R.id.drawer_layout);
                drawer10.b();
                return true;
        }
        DrawerLayout drawer8 = findViewById(R.id.drawer_layout);
        drawer8.b();
        return true;
    }

    @Override
    public void onBackPressed() {//Si pulsas el botón atrás de android.
        // super.onBackPressed is not called, so this activity stays in the stack below
        // ActividadPrincipal.
        Intent i_2 = new Intent(getApplicationContext(), ActividadPrincipal.class);
        startActivity(i_2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new PreferencesStore(this);

        com.google.android.gms.ads.i_2.a(this, Constantes.getPUBID());

        setContentView(R.layout.actividad_animes);
        fabEventos = findViewById(R.id.fab_eventos);
        fabEventos.b();
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);


        // load always animes
        AnimesLoadTask animesLoadTask = new AnimesLoadTask(this, this);
        animesLoadTask.execute();



        FloatingActionButton fab = findViewById(R.id.fab);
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
        androidx.appcompat.app.b_2 toggle = new androidx.appcompat.app.b_2(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.a(toggle);
        toggle.b();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // find the tabs
        TabLayout tab = findViewById(R.id.tabs);
        tab.setupWithViewPager(viewPager);
        tab.a(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void b(TabLayout.g_2 tab) {
                selectedTab = tab.c();
            }

            @Override
            public void c(TabLayout.g_2 tab) {

            }
        });


        fabEventos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i_2 = new Intent(getApplicationContext(), ActividadListaEvento.class);
                startActivity(i_2);
            }
        });


        castStateListener =
                new com.google.android.gms.cast.framework.e_2() {
                    @Override
                    public void e(int newState) {
                        // Any state other than 1 attempts the overlay again.
                        if (newState != 1) {
                            showCastOverlay();
                        }
                    }
                };
        castContext = initCastContext(this);

        adView = new com.google.android.gms.ads.e_2(this);
        adView.setAdSize(com.google.android.gms.ads.d_2.j);
        adView.setAdUnitId(Constantes.getPUB02());
        com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a().a();

        if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
            adView.a(adRequest);
        }
        LinearLayout contentAdv = findViewById(R.id.adView);
        contentAdv.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.a() {
            @Override
            public void d() {
                Log.d("admob b", "1");
            }

            @Override
            public void a(int errorCode) {
                Log.d("admob b", "2");
                Log.d("errorCode", "" + errorCode);

            }

            @Override
            public void e() {
                Log.d("admob b", "3");
            }

            @Override
            public void A() {
                Log.d("admob b", "4");
            }

            @Override
            public void c() {
                Log.d("admob b", "5");
            }

            @Override
            public void a() {
                Log.d("admob b", "6");
            }

        });
        if (castContext != null) {
            new com.google.android.exoplayer2.ext.cast.a(castContext);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);

        findViewById(R.id.configuracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_2 = new Intent(getApplicationContext(), ActividadConfiguracion.class);
                startActivity(i_2);
            }
        });

        mediaRouteMenuItem = com.google.android.gms.cast.framework.a.a(getApplicationContext(), menu, R.id.media_route_menu_item);
        showCastOverlay();


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.accion_buscar) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    @Override
    protected void onPause() {
        // onPause passes the same two listener objects that onResume registers, so they must stay
        // fields rather than be recreated.
        if (castContext != null) {
            castContext.b(castStateListener);
            castContext.c().b(castSessionListener, d_2.class);
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        if (castContext != null) {
            castContext.a(castStateListener);
            castContext.c().a(castSessionListener, d_2.class);
            // castSession is static and is fetched only when nothing is stored yet, so a session
            // stored by another screen is kept.
            if (castSession == null) {
                castSession = b_2.a(this).c().a();
            }
            if (castMenuItem != null) {
                t ms = castSession;
                castMenuItem.setVisible(ms != null && ms.b());
            }
        }
        super.onResume();


    }



    /**
     * Switches to the UI thread because it is called from an ad listener; interstitialAd must
     * already have been assigned by InterstitialLoadTask.
     */
    public void showInterstitialIfReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.a()) {
                    interstitialAd.b();
                }
            }
        });
    }

    /**
     * Keeps the static castSession in step with session events and rebuilds the menu when it
     * changes.
     */
    private class CastSessionListener implements v<d_2> {
        @Override
        public void b(d_2 session) {
        }

        @Override
        public void a(d_2 session) {
        }

        @Override
        public void b(d_2 session, String sessionId) {
            // The session is stored and the menu rebuilt so onCreateOptionsMenu runs again with
            // the current state.
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void a(d_2 session, String sessionId) {
        }

        @Override
        public void a(d_2 session, int errorCode) {
        }

        @Override
        public void b(d_2 session, int error) {
            // A session is cleared only if it is the one stored, so an older session ending does
            // not drop a newer one. The menu is rebuilt in both cases.
            if (session == castSession) {
                castSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void a(d_2 session, boolean wasSuspended) {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void d(d_2 session, int error) {
        }

        @Override
        public void c(d_2 session, int errorCode) {
        }
    }

    /**
     * Shows a blocking dialog, then builds the tabs either from the static caches or from a server
     * request.
     */
    private class AnimesLoadTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        TokenEncoder tokenEncoder = new TokenEncoder();


        public AnimesLoadTask(Context context, Activity activity) {
            new SimpleDateFormat("HH:mm:ss");
            this.context = context;

        }

        private void showErrorDialog() {


            androidx.appcompat.app.d_2.a dialogBuilder = new
                    androidx.appcompat.app.d_2.a(ActividadAnimes.this);

            dialogBuilder.b("¡ERROR INESPERADO!");
            dialogBuilder.a("Por favor intente nuevamente o contacte al administrador");
            // The dialog cannot be cancelled, so the user has to choose "Salir" or "Reintentar".
            dialogBuilder.a(false);
            dialogBuilder.a("Salir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialogBuilder.b("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity is recreated with the same intent, so onCreate starts a new
                    // AnimesLoadTask.
                    finish();
                    startActivity(getIntent());
                }
            });

            dialogBuilder.c();

        }

        private void showVolleyError(d.a.a.t error, ActividadAnimes context) {
            String message = null;
            // Two error types share the Timeout label.
            if (error instanceof s || error instanceof l) {
                message = "TimeoutError: " + error.toString();
            } else if (error instanceof d.a.a.a) {
                message = "AuthFailureError: " + error.toString();
            } else if (error instanceof r) {
                message = "ServerError: " + error.toString();
            } else if (error instanceof d.a.a.j_2) {
                message = "NetworkError: " + error.toString();
            } else {
                message = "Error: " + error.toString();
            }

            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

        private void requestAnimes() {
            // Starts the welcome screen when either the token or the uid is empty. Execution
            // continues to the request below either way.
            if (TextUtils.isEmpty(Constantes
                    .getGetTk())
                    || TextUtils.isEmpty(Constantes
                    .getGetUid())) {
                Intent i_2 = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(i_2);
            }
            d.a.a.v.l request =
                    new d.a.a.v.l(
                            1,
                            "https://streamapp.example/v/2.7/vod/animes/",
                            new o.b_2<String>() {
                                @Override
                                public void a(String response) {
                                    try {
                                        parseAnimesResponse(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showErrorDialog();
                                    }
                                }
                            },
                            new o.a() {
                                @Override
                                public void a(d.a.a.t error) {
                                    // The dialog goes up first; the toast then adds the error type
                                    // and its text.
                                    showErrorDialog();
                                    showVolleyError(error, ActividadAnimes.this);
                                }
                            }) {
                        @Override
                        protected Map<String, String> r() {
                            try {
                                // Date.toString changes every second, so tk differs between
                                // requests. With token "abc", the text before encoding is
                                // "application/woxi?abc?" followed by the date string.
                                String date = Calendar.getInstance().getTime().toString();
                                Map<String, String> params = new HashMap<>();
                                String token = Constantes.getGetTk();
                                String tokenRequest =
                                        "application/woxi?"
                                                + token
                                                + "?"
                                                + String.valueOf(date);
                                // The uid passes through the same two TokenEncoder calls as the
                                // token text.
                                String encondedTokenRequest = TokenEncoder.a(tokenEncoder.b(tokenRequest));
                                String encondedTokenUID = TokenEncoder.a(tokenEncoder.b(Constantes.getGetUid()));
                                params.put("tk", encondedTokenRequest);
                                params.put("uid", encondedTokenUID);

                                return params;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached only when building the parameters throws.
                            return null;
                        }
                    };
            m.a(ActividadAnimes.this).a(request);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The cached path skips parsing, so favourite flags keep the values from the last
            // parse; a favourite added since then shows only after a fresh network load.
            if (cachedAnimes != null && cachedGeneros != null) {
                populateTabs(
                        Arrays.asList(cachedAnimes),
                        Arrays.asList(cachedGeneros));
            } else {
                requestAnimes();
            }
            return null;
        }


        /**
         * Expects a JSON object holding "animes" and "generos" arrays; if either key is missing,
         * the error dialog is shown.
         */
        public void parseAnimesResponse(String response)
                throws JSONException {

            try {
                // loadState is set before parsing and only put back to LOADING_STATE by the catch
                // below, so the check further down passes only when the JSON was read without
                // error.
                loadState = LOADED_STATE;
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonAnimesArray = jsonObject.getJSONArray("animes");
                JSONArray jsonGenerosArray =
                        jsonObject.getJSONArray("generos");

                Anime[] animesArray = gson.a(jsonAnimesArray.toString(), Anime[].class);
                // Static caches last as long as the process, so a recreated activity (for example
                // after "Reintentar") reuses them instead of calling the server again.
                cachedAnimes = animesArray;
                Genero[] generosArray = gson.a(jsonGenerosArray.toString(), Genero[].class);
                cachedGeneros = generosArray;

                if (loadState == LOADED_STATE
                        && cachedAnimes != null
                        && cachedGeneros != null) {
                    // Arrays.asList wraps the arrays without copying, so setting the favourite
                    // flag below also changes the objects held in cachedAnimes.
                    List<Genero> generos = Arrays.asList(generosArray);
                    List<Anime> animes = Arrays.asList(animesArray);
                    FavoritesStore favoritesStore = new FavoritesStore(ActividadAnimes.this);
                    for (Anime anime : animes) {
                        if (favoritesStore.g(anime.getId())) {
                            anime.setFav(true);
                        } else {
                            anime.setFav(false);
                        }
                    }
                    populateTabs(animes, generos);
                }
            } catch (JSONException e) {
                loadState = LOADING_STATE;
                e.printStackTrace();
                showErrorDialog();
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }


        public void populateTabs(List<Anime> animes, List<Genero> generos) {

            FavoritesStore favoritesStore = new FavoritesStore(ActividadAnimes.this);
            pagerAdapter = new d.e.a.a.a.a(i());
            String favoritesText = "Favoritos";
            int favs = favoritesStore.b();
            // The favourites tab is added first and only when favoritesStore.b() is above 0. Every
            // tab is built from the same full animes list; the third argument is 0 for favourites
            // and the genre id otherwise.
            if (favs > 0) {
                pagerAdapter.a(d.e.a.a.b.a.a(animes, pagerAdapter), favoritesText, 0);
            }
            // One tab per genre
            for (Genero genero : generos) {
                pagerAdapter.a(d.e.a.a.b.a.a(animes, pagerAdapter), genero.getNombre(), genero.getId());
            }


            // The first load waits for the interstitial before attaching the adapter
            if (firstLoad && Constantes.GET_PUB.equals("true")) {
                new InterstitialLoadTask().execute();
                firstLoad = false;

            } else {
                // The dialog may already be gone, so it is dismissed only while it is still
                // showing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                viewPager.setAdapter(pagerAdapter);
            }
        }





        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled; it stays until populateTabs or the interstitial
            // listener dismisses it.
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("Cargando contenido...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Creates the interstitial in the background; the ad request follows in onPostExecute.
     */
    private class InterstitialLoadTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                interstitialAd = new h_2(getApplicationContext());
                interstitialAd.a(Constantes.getPUB04());

                Thread.sleep(50);
                // The listener is set here, before the ad request is made in onPostExecute, so no
                // callback fires before it is attached.
                interstitialAd.a(new com.google.android.gms.ads.a() {
                    @Override
                    public void d() {
                        // Both this callback and the error callback below attach the adapter, so
                        // the tabs appear whichever way the ad load ends.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        viewPager.setAdapter(pagerAdapter);
                        showInterstitialIfReady();

                    }

                    @Override
                    public void a() {
                        super.a();
                    }

                    @Override
                    public void a(int errorCode) {
                        super.a(errorCode);
                        Log.d("admob streamapp", "" + errorCode);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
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
            // The request runs on the UI thread, after doInBackground has created and configured
            // interstitialAd.
            com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a().a();
            interstitialAd.a(adRequest);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (values[0] == 100) {
                interstitialAd.b();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


}
