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

import androidx.annotation.NonNull;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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

import com.channels.ui.tabs.adapter.ViewPagerAdapter;
import app.channels.ChannelListFragment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadCanales extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private MenuItem castMenuItem;
    private MenuItem mediaRouteItem;
    private IntroductoryOverlay introOverlay;
    private CastStateListener castStateListener;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    ViewPagerAdapter pagerAdapter;
    /**
     * Static caches filled by parseChannels and read both here and through getCachedChannels.
     */
    private static Genero[] cachedGenres;
    private static Canal[] cachedChannels;
    private static boolean firstLoad = true;
    private AdView adView;
    int selectedTab;
    private PreferencesStore preferences;
    FloatingActionButton fabEvents;
    InterstitialAd interstitialAd;
    private Gson gson = new Gson();
    private int loadState = 0;

    /**
     * These are static and public, so the cast context and current session are shared with other
     * classes and outlive this activity.
     */
    public static CastContext castContext;
    public static CastSession castSession;
    private final SessionManagerListener<CastSession> castSessionListener = new CastSessionListener();


    private boolean checkPlayServices()
    {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS)
        {
            Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(result));
            // The third argument is the request code the error dialog reports back with.
            GooglePlayServicesUtil.getErrorDialog(result, this, ConnectionResult.SERVICE_MISSING).show();
            return false;
        }
        Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(result));
        return true;
    }

    public static Canal[] getCachedChannels() {
        return cachedChannels;
    }
    private void showCastIntro()
    {
        // Any overlay still on screen is removed before a new one is built, so two overlays are
        // never stacked.
        if (introOverlay != null)
        {
            introOverlay.remove();
        }
        if (castMenuItem != null && castMenuItem.isVisible())
        {
            // Posting defers building until after the current main-thread message, e.g. after
            // onCreateOptionsMenu has returned and the menu item exists.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(ActividadCanales.this, castMenuItem)
                            .setTitleText("Toca para transmitir contenido multimedia a tu Chromecast")
                            .setOverlayColor(R.color.colorPrimary)
                            .setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener()
                    {
                        @Override
                        public void onOverlayDismissed()
                        {
                            // Clearing the field keeps the next call from removing an overlay that
                            // was already dismissed.
                            introOverlay = null;
                        }
                    });
                    introOverlay = builder.build();
                    introOverlay.show();
                }
            });
        }
    }

    /**
     * Returns null when Play services are unavailable or CastContext can't be obtained. All cast
     * code in this class checks castContext for null before use. The result is also stored in the
     * shared static field.
     */
    public CastContext initCastContext(Context context)
    {
        if (checkPlayServices()) {
            try
            {
                castContext = CastContext.getSharedInstance(context);
            }catch (Exception ex){
                castContext = null;
            }
        }else{
            castContext = null;
        }

        return castContext;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        Intent intent = null;
        switch (menuItem.getItemId())
        {
            case R.id.nav_canales:
            {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                return true;
            }

            case R.id.nav_peliculas:
            {
                intent = new Intent(getApplicationContext(), ActividadPeliculas.class);
                // When logged in, this and the next three items open ActividadInicio instead of
                // the named screen. In all four cases this activity finishes after starting the
                // new one.
                if (preferences.isLoggedIn())
                {
                    intent = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                break;
            }
            case R.id.nav_series:
            {
                intent = new Intent(getApplicationContext(), ActividadSeries.class);
                if (preferences.isLoggedIn())
                {
                    intent = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                break;
            }
            case R.id.nav_animes:
            {
                intent = new Intent(getApplicationContext(), ActividadAnimes.class);
                if (preferences.isLoggedIn())
                {
                    intent = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                break;
            }
            case R.id.nav_adultos:
            {
                intent = new Intent(getApplicationContext(), ActividadCanalesAdulto.class);
                if (preferences.isLoggedIn())
                {
                    intent = new Intent(getApplicationContext(), ActividadInicio.class);
                }
                break;
            }
            case R.id.nav_fb:
            {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.lumiplay.example/fb/"));
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                return true;
            }
            case R.id.nav_tg:
            {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.lumiplay.example/tg/"));
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                return true;
            }
            case R.id.nav_contacto:
            {
                // Contact, FAQ and privacy open on top of this activity without finishing it.
                intent = new Intent(this, ActividadContacto.class);
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                return true;
            }
            case R.id.accion_buscar:
            {
                // Leaves intent null, so the drawer just closes below.
                break;
            }
            case R.id.nav_preguntas:
            {
                intent = new Intent(this, ActividadPreguntas.class);
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                return true;
            }
            case R.id.nav_privacidad:
            {
                intent = new Intent(this, ActividadPrivacidad.class);
                startActivity(intent);
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                return true;
            }
            default:
            {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
                return true;
            }
        }
        if (intent != null)
        {
            startActivity(intent);
            finish();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        return true;
    }

    /**
     * super is not called, so this activity stays in the back stack under ActividadPrincipal.
     */
    @Override
    public void onBackPressed()
    {
        Intent intento = new Intent(getApplicationContext(), ActividadPrincipal.class);
        startActivity(intento);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = new PreferencesStore(this);
        // Inicialización de anuncios
        MobileAds.initialize(this, Constantes.getPUBID());

        setContentView(R.layout.actividad_canales);
        fabEvents = (FloatingActionButton) findViewById(R.id.fab_eventos);
        // Hidden until channel data is available; both load paths show it again.
        fabEvents.hide();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The loader runs immediately. Its fabEvents, viewPager and progressDialog are assigned
        // earlier or later in this method, so this order must be kept.
        ChannelLoadTask canalTarea = new ChannelLoadTask(this, this);
        canalTarea.execute();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDC4B\uD83D\uDC4B Hola, te comparto esta aplicación que esta genial, puede ver: Televisión, Películas y Series totalmente gratis, \uD83C\uDFA5\uD83D\uDCFA *Lumiplay* \uD83D\uDE0Ddisfruta y comparte \uD83E\uDD33\uD83E\uDD1D\uD83C\uDFFB Disponible solo para \uD83D\uDCF1 Android ➡➡ Click aquí \uD83D\uDC47\uD83C\uDFFB\uD83D\uDC47\uD83C\uDFFB\uD83D\uDC47\uD83C\uDFFB https://lumiplay.example/apk/");
                startActivity(Intent.createChooser(sendIntent, "Compartir"));

            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                // Nada
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Stores the tab index the user last switched to.
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Nada
            }
        });

        fabEvents.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), ActividadListaEvento.class);
                startActivity(intent);
            }
        });
        castStateListener = new CastStateListener()
        {
            @Override
            public void onCastStateChanged(int state)
            {
                // Any state other than "no devices" tries to show the intro, including connecting
                // and connected.
                if (state != CastState.NO_DEVICES_AVAILABLE)
                {
                    showCastIntro();
                }
            }
        };
        //Inicia Cast Context
        castContext = initCastContext(this);
        // Banner
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Constantes.getPUB02());
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the banner unless both size and unit id are null.
        if (adView.getAdSize() != null || adView.getAdUnitId() != null)
        {
            adView.loadAd(adRequest);
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.adView);


        layout.addView(adView);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                Log.d("admob b", "1");
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                Log.d("admob b", "2");
                Log.d("errorCode", "" + errorCode);
            }

            @Override
            public void onAdOpened()
            {
                Log.d("admob b", "3");
            }

            @Override
            public void onAdClicked()
            {
                Log.d("admob b", "4");
            }

            @Override
            public void onAdImpression()
            {
                // Impresiones
                Log.d("admob b", "5");
            }

            @Override
            public void onAdClosed()
            {
                Log.d("admob b", "6");
            }
        });

        if (castContext != null) {
            new CastPlayer(castContext);
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.principal, menu);
        View settingsView = findViewById(R.id.configuracion);
        settingsView.setOnClickListener(new View.OnClickListener()
        {
            @Override

            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), ActividadAppInfo.class);
                startActivity(intent);
            }
        });
        castMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        showCastIntro();
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.accion_buscar)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Comienza el BLOQUE CAST //


    @Override
    protected void onPause()
    {
        // Listeners are registered only while resumed: added in onResume, removed here, always in
        // pairs.
        if (castContext != null)
        {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener, CastSession.class);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (castContext != null)
        {
            castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager().addSessionManagerListener(castSessionListener, CastSession.class);
            if (castSession == null)
            {
                // Picks up a session that was already running before this activity resumed, e.g.
                // one started from another screen.
                castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
            if (mediaRouteItem != null) {
                mediaRouteItem.setVisible(castSession != null && castSession.isConnected());
            }
        }
        super.onResume();
    }

    private class CastSessionListener implements SessionManagerListener<CastSession>
    {
        @Override
        public void onSessionEnded(CastSession session, int error)
        {
            // Only the session this class tracks is cleared; an unrelated session ending leaves
            // castSession as is.
            if (session == castSession)
            {
                castSession = null;
            }
            // Rebuilding the menu runs onCreateOptionsMenu again, which recreates the cast button
            // and calls showCastIntro.
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(@NonNull CastSession session, boolean wasSuspended)
        {
            castSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumeFailed(@NonNull CastSession session, int i)
        {

        }

        @Override
        public void onSessionStarted(@NonNull CastSession session, @NonNull String s)
        {
            castSession = session;
            invalidateOptionsMenu();

        }

        @Override
        public void onSessionStartFailed(@NonNull CastSession session, int i)
        {

        }

        @Override
        public void onSessionStarting(@NonNull CastSession session)
        {

        }

        @Override
        public void onSessionEnding(@NonNull CastSession session)
        {

        }

        @Override
        public void onSessionResuming(@NonNull CastSession session, @NonNull String s)
        {

        }

        @Override
        public void onSessionSuspended(@NonNull CastSession session, int i)
        {

        }
    }

    //Finaliza el BLOQUE CAST //

    public void showInterstitial() {
        // Muestra el intersticial solo si ya está cargado.

        runOnUiThread(new Runnable()
        {
            public void run()
            {


                // show() is reached only when an ad is loaded; otherwise nothing happens.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        });

}


    private class ChannelLoadTask extends AsyncTask<Void, Void, Void>
    {
        private Context context;
        TokenEncoder tokenEncoder = new TokenEncoder();

        public ChannelLoadTask(Context context, Activity activity)
        {
            this.context = context;
        }



        private void showErrorDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActividadCanales.this);
            builder.setTitle("¡ERROR INESPERADO!");
            builder.setMessage("Por favor intente nuevamente o contacte al administrador");
            // The dialog can't be dismissed without choosing; "Salir" only finishes this activity.
            builder.setCancelable(false);
            builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActividadCanales.this.finish();
                }
            });
            // Retry finishes this activity and starts it again with the same intent. The new
            // instance runs a fresh ChannelLoadTask.
            builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActividadCanales.this.finish();
                    startActivity(getIntent());
                }
            });
            builder.show();
        }


        private void showVolleyError(VolleyError error,ActividadCanales context){
            // NoConnectionError is a subclass of Volley's NetworkError. This test must stay ahead
            // of the NetworkError branch, or offline failures would be labelled NetworkError.
            if (error instanceof TimeoutError || error instanceof NoConnectionError)
            {
                Toast.makeText(context, "TimeoutError: " + error.toString(), Toast.LENGTH_LONG).show();
            }
            else if (error instanceof AuthFailureError)
            {
                Toast.makeText(context, "AuthFailureError: " + error.toString(), Toast.LENGTH_LONG).show();
            }
            else if (error instanceof ServerError)
            {
                Toast.makeText(context, "ServerError: " + error.toString(), Toast.LENGTH_LONG).show();
            }
            else if (error instanceof NetworkError)
            {
                Toast.makeText(context, "NetworkError: " + error.toString(), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(context, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }

        private void requestChannels()
        {

            // With an empty token or uid the welcome screen is started and no request is queued.
            if(TextUtils.isEmpty(Constantes.getGetTk()) || (TextUtils.isEmpty(Constantes.getGetUid()))){
                Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
                startActivity(intent);
                progressDialog.dismiss();
                return;
            }
            StringRequest request = new StringRequest(Request.Method.POST, "https://lumiplay.example/v/2.7/iptv/canales/", new Response.Listener<String>(){
                @Override
                public void onResponse(String respuesta)
                {
                    try {
                        parseChannels(respuesta);
                       } catch (JSONException e) {
                        e.printStackTrace();
                        showErrorDialog();
                    }
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError result)
                {
                    progressDialog.dismiss();
                    showErrorDialog();
                        showVolleyError(result,getOwner());
                }
            }){
                @Override
                protected Map<String, String> getParams()
                {
                    try{
                        Date date = Calendar.getInstance().getTime();
                        Map<String, String> parametros = new HashMap<>();
                        // The token gets the current Date.toString(), which changes every second,
                        // so each request carries a different value. It is then prefixed,
                        // encrypted and encoded, and the uid is encrypted and encoded the same
                        // way.
                        String token = Constantes.getGetTk()+"?"+String.valueOf(date);
                        byte[] encTk = tokenEncoder.encrypt("application/lumiplay"+"?"+token);
                        byte[] encUid = tokenEncoder.encrypt(Constantes.getGetUid());
                        parametros.put("tk", TokenEncoder.encode(encTk));
                        parametros.put("uid", TokenEncoder.encode(encUid));
                        return parametros;
                    }catch (Exception ex){
                        ex.printStackTrace();
                        return null;
                    }
                }
            };
            // A new request queue is created on every call rather than shared; its threads end
            // once the request is done.
            RequestQueue requestQueue = Volley.newRequestQueue(ActividadCanales.this);
            Constantes.addAndStopWhenDone(requestQueue, request);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Both arrays are static, so they outlive this activity. A later instance in the same
            // process rebuilds the tabs from them without a network call. Favorite flags are only
            // refreshed in parseChannels, so this path keeps the flags from the last parse.
            if (cachedChannels != null && cachedGenres != null)
            {
                List<Genero> generos = Arrays.asList(cachedGenres);
                List<Canal> canales = Arrays.asList(cachedChannels);
                runOnUiThread(() -> setupPages(canales, generos));
                runOnUiThread(() -> fabEvents.show());
            }
            else
            {
                requestChannels();
            }
            return null;
        }

        public void parseChannels(String respuesta) throws JSONException
        {
            try
            {
                loadState = 1;
                JSONObject response = new JSONObject(respuesta);
                // getJSONArray throws if a key is missing or not an array, so both "canales" and
                // "generos" are required. On failure neither cache field is assigned from this
                // response, loadState goes back to 0 and the error dialog is shown.
                JSONArray canales = response.getJSONArray("canales");
                JSONArray generos = response.getJSONArray("generos");
                cachedChannels = gson.fromJson(canales.toString(), Canal[].class);
                cachedGenres = gson.fromJson(generos.toString(), Genero[].class);

                fabEvents.show();
                // loadState was set to 1 just above, so in practice this checks that both parsed
                // arrays are non-null.
                if (loadState == 1 && cachedChannels != null && cachedGenres != null)
                {
                    List<Genero> generosList = Arrays.asList(cachedGenres);
                    List<Canal> canalesList = Arrays.asList(cachedChannels);
                    FavoritesStore fs = new FavoritesStore(ActividadCanales.this);
                    for (Canal channel : canalesList)
                    {
                        // Favorite flags are not part of the response; they are rebuilt from
                        // FavoritesStore on every network load.
                        channel.setFav(fs.isFavorite(channel.getId()));
                    }
                    setupPages(canalesList, generosList);
                }
            }
            catch (JSONException e)
            {
                loadState = 0;
                e.printStackTrace();
                progressDialog.dismiss();
                showErrorDialog();
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Non-cancelable. It is dismissed when the pages are attached, in setupPages or in the
            // interstitial callbacks, on a failed load and on the welcome redirect.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        final ActividadCanales getOwner() {
            return ActividadCanales.this;
        }

        public void setupPages(List<Canal> canales, List<Genero> generos)
        {
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(ChannelListFragment.newInstance(canales, pagerAdapter), "Favoritos" , 0);
            int total = canales.size();
            pagerAdapter.addFragment(ChannelListFragment.newInstance(canales, pagerAdapter), "Todos (" + total + ")", 1);

           for (Genero genero : generos)
            {
                pagerAdapter.addFragment(ChannelListFragment.newInstance(canales, pagerAdapter), genero.getNombre(), genero.getId());
            }

            // firstLoad is static, so the interstitial path runs at most once per process. On that
            // path the progress dialog stays up and the pager gets its adapter only when the
            // interstitial loads or fails. Every other call attaches the adapter here at once.
            if (firstLoad && Constantes.GET_PUB.equals("true"))
            {
               new AdInitTask().execute();
                firstLoad = false;
            }
            else
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                viewPager.setAdapter(pagerAdapter);
            }
        }

    }



    private class AdInitTask extends AsyncTask<Void,Integer,String>
    {

        @Override
        protected String doInBackground(Void... voids) {
            try {


                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(Constantes.getPUB04());


                Thread.sleep(50);
                // The listener is attached here but loadAd is only called in onPostExecute on the
                // main thread. Either outcome dismisses the progress dialog and attaches the pager
                // adapter, so the list appears whether or not an ad arrives.
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        viewPager.setAdapter(pagerAdapter);
                        // The interstitial is shown as soon as it loads, right after the channel
                        // pages are attached.
                        showInterstitial();
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("admob lumiplay", "" + errorCode);
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        viewPager.setAdapter(pagerAdapter);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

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
            Log.d("onPostExecute", " onPostExecute...");
            AdRequest ar = new AdRequest.Builder().build();

            interstitialAd.loadAd(ar);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


            if (values[0]==100) {

                interstitialAd.show();
            }
        }
    }

}
