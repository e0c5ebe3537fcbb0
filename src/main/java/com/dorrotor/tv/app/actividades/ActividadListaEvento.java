/*
 * Shows a list of events fetched by a signed POST request. Tapping an event that has started and
 * is not sponsored fetches its channel, then plays it in ActividadEvento or on a connected Cast
 * device, with interstitial and rewarded ads along the way. onCreate builds the list, offers a
 * rewarded ad and calls cargarEventos, which fills listaEventos and the adapter. The click
 * listener copies the tapped event's fields into static fields, then cargarCanal, parseCanal and
 * reproducirCanal run in that order, each reading what the previous step stored. Because those
 * fields are static, every instance of this activity shares them.
 */
package com.dorrotor.tv.app.actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.app.eventos.ui.adaptadores.AdaptadorEventos;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.Evento;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing RewardedVideoAdListener lets this activity receive the rewarded ad callbacks that
 * onCreate registers on rewardedAd.
 */
public class ActividadListaEvento extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * One encoder serves both directions: it encrypts the tk and uid params of both requests and
     * decrypts the channel url in parseCanal.
     */
    TokenEncoder encoder = new TokenEncoder();
    /**
     * Raw channel string of the tapped event. The part before the first '?' must be a decimal
     * integer, because cargarCanal parses it into the request path.
     */
    private static String canales = "";
    private static String urlCanal;
    private static String urlWeb;
    /**
     * Static, so its value outlives a single activity instance. onCreate clears it after setup,
     * and the ad branch of reproducirCanal clears it after loading its interstitial.
     */
    private static boolean mostrarPublicidad = true;
    private static String opciones;
    InterstitialAd interstitialAd;
    private static String nombreCanal = "";
    private static String imagenCanal = "";
    private static String patrocinadoUrl = "";
    private static String patrocinadoNombre = "";
    private CastSession castSession;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on every successful event load and passed to the adapter as the same object, so an
     * adapter position indexes straight into this list.
     */
    private static List<Evento> listaEventos;
    private static Evento[] eventos;
    private Gson gson = new Gson();
    /**
     * Taken from the channel's "tipo" value and passed to the player intent unchanged.
     */
    private int tipoCanal = 0;
    /**
     * Set by onRewarded and read in onRewardedVideoAdClosed to decide whether to show the plea
     * toast. Nothing in this class resets it.
     */
    private boolean haApoyado = false;
    /**
     * Default user agent for playback. parseCanal replaces it only when the channel response
     * carries a non-empty "ua".
     */
    String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36";
    private RewardedVideoAd rewardedAd;
    private CastContext castContext = null;

    private static RecyclerView recyclerView;
    /**
     * Public and static so code outside this class can reach it. Each onCreate replaces it with a
     * listener bound to the newest instance.
     */
    public static View.OnClickListener itemClickListener;
    private TextView tvNoEventos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MobileAds is initialized before the rewarded instance is fetched and its listener set,
        // so rewarded callbacks reach this activity from the first load.
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, Constantes.getPUBID());
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);

        setContentView(R.layout.actividad_lista_evento);

        configurarToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.rvEventos);
        tvNoEventos = (TextView) findViewById(R.id.noeventos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        itemClickListener = new EventoClickListener(this);

        // This loading dialog is shown here, but mostrarDialogoAds dismisses it right after
        // showing its own dialog two calls later.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando contenido...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // This PUB03 interstitial is configured but not loaded here; reproducirCanal replaces the
        // field with its own ad objects.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constantes.getPUB03());
        mostrarDialogoAds();
        // cargarEventos returns at once and fills the list when the response arrives, so the next
        // line runs before any event is shown.
        cargarEventos();
        mostrarPublicidad = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in configurarToolbar, behaves the same as the back
        // button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the tapped view's adapter position on every click. Estado 0 only shows a "not
     * started" toast. Patrocinado 1 only shows the download dialog. Any other event goes on to
     * load its channel.
     */
    private class EventoClickListener implements View.OnClickListener {
        private final Context context;

        private EventoClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            if (listaEventos.get(recyclerView.getChildAdapterPosition(view)).getEstado() == 0) {
                Toast.makeText(context, "Esta transmisión aun no comienza", Toast.LENGTH_LONG).show();
            } else {
                if (listaEventos.get(recyclerView.getChildAdapterPosition(view)).getPatrocinado() == 1) {
                    mostrarDialogoSoloSports();
                } else {
                    // These values go into static fields rather than parameters because
                    // cargarCanal, parseCanal and reproducirCanal read them from there. They must
                    // be set before cargarCanal is called.
                    canales = listaEventos.get(recyclerView.getChildAdapterPosition(view)).getCanales();
                    setUrlWeb(listaEventos.get(recyclerView.getChildAdapterPosition(view)).getUrlWeb());
                    opciones = listaEventos.get(recyclerView.getChildAdapterPosition(view)).getOpciones();
                    patrocinadoUrl = listaEventos.get(recyclerView.getChildAdapterPosition(view)).getPatrocinadoUrl();
                    patrocinadoNombre = listaEventos.get(recyclerView.getChildAdapterPosition(view)).getPatrocinadoNombre();
                    cargarCanal();
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Reintentar finishes the
     * activity and starts the same intent again, which reloads the events from scratch.
     */
    private void mostrarErrorInesperado() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActividadListaEvento.this);
        builder.setTitle("¡ERROR INESPERADO!");
        builder.setMessage("Por favor intente nuevamente o contacte al administrador");
        builder.setCancelable(false);
        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                startActivity(getIntent());
            }
        });
        builder.show();
    }
    /**
     * Shown for sponsored events in place of loading a channel. Descargar opens an external page
     * in the browser, and Salir only closes the dialog.
     */
    private void mostrarDialogoSoloSports() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActividadListaEvento.this);
        builder.setTitle("¡INFORMACIÓN!");
        builder.setMessage("Este contenido solo esta disponible en Streaming Deportes");
        builder.setCancelable(false);
        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Descargar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.streaming.example/apk-deportes/"));
                startActivity(browserIntent);
            }
        });
        builder.show();
    }

    /**
     * Requests the tapped event's channel by number. On success parseCanal takes over, and a
     * JSONException it throws becomes a toast. Network failures go to mostrarErrorVolley.
     */
    private void cargarCanal() {
        // When either credential is empty this starts the welcome screen and sends no request.
        if (TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())) {
            Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
            startActivity(intent);
            return;
        }
        // El número de canal va antes del primer '?' y se rellena a tres cifras
        String[] partesCanal = canales.split("\\?");
        // For canales "7?abc", partesCanal[0] is "7" and the request path gets "007". A string
        // with no '?' is used whole. A non-numeric first part makes parseInt throw before any
        // request is built.
        String numeroCanal = String.format("%03d", Integer.parseInt(partesCanal[0]));
        StringRequest request = new StringRequest(Request.Method.POST, "https://streaming.example/v/2.7/iptv/canal/" + numeroCanal + "/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseCanal(response);
                } catch (JSONException error) {
                    error.printStackTrace();
                    Toast.makeText(getBaseContext(), "Error: Informenos de este error por favor", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mostrarErrorVolley(error, ActividadListaEvento.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the timestamp reflects send time.
                // tk is the encrypted and encoded text "application/streaming?" + token + "?" +
                // time, and uid is the encrypted and encoded user id. Any exception returns null
                // in place of the map.
                try {
                    Date currentTime = Calendar.getInstance().getTime();
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("tk", TokenEncoder.encode(
                            encoder.encrypt("application/streaming?" + Constantes.getGetTk() + "?" + String.valueOf(currentTime))
                    ));
                    hashMap.put("uid", TokenEncoder.encode(
                            encoder.encrypt(Constantes.getGetUid())
                    ));

                    return hashMap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };

        // This creates a new request queue on every call; its threads end once the request is done.
        Constantes.addAndStopWhenDone(Volley.newRequestQueue(getBaseContext(), Constantes.getHs()), request);
    }

    /**
     * Builds the Cast media description from the static channel fields. It then either waits on a
     * PUB05 interstitial or plays at once, and finally loads and shows a PUB03 interstitial in
     * every case.
     */
    private void reproducirCanal() throws InterruptedException {

        Intent intent = null;

        // iniciarCast may return null. castSession is only reassigned when it does not, so
        // otherwise castSession keeps whatever value this instance held before.
        castContext = iniciarCast(this);

        if(castContext != null) {
            castSession = castContext.getSessionManager().getCurrentCastSession();
        }

        final MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        mediaMetadata.putString(MediaMetadata.KEY_TITLE, nombreCanal);
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, "");
        mediaMetadata.addImage(new WebImage(Uri.parse(imagenCanal)));

        // The stream is declared as HLS ("application/x-mpegURL") and buffered, and it carries the
        // title and image that parseCanal stored.
        final MediaInfo mediaInfo = new MediaInfo.Builder(urlCanal).setContentType("application/x-mpegURL").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(mediaMetadata).build();

        // Sin sesión de cast se reproduce en el dispositivo
        if(castSession == null || !castSession.isConnected()) {
            // The intent is built only in this case. When a connected session exists, intent stays
            // null, and every branch below then casts instead of starting an activity.
            intent = ActividadEvento.createIntent(
                    this,
                    urlCanal,
                    nombreCanal,
                    userAgent,
                    "canal",
                    tipoCanal,
                    patrocinadoNombre,
                    patrocinadoUrl
            );
            Bundle b = new Bundle();
            b.putString("URLWEB", urlWeb);
            b.putString("OPCIONES", opciones);
            intent.putExtras(b);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando contenido...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The extra interstitial needs both the static flag and the GET_PUB string to equal
        // "true". Otherwise playback starts immediately in the else branch.
        if (mostrarPublicidad && Constantes.GET_PUB.equals("true")) {
            MobileAds.initialize(this, Constantes.getPUBID());

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Constantes.getPUB05());

            // Thread.sleep is why this method declares InterruptedException, which parseCanal's
            // generic catch absorbs.
            Thread.sleep(50);

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // A copy is needed because the anonymous listener can only capture effectively final
            // locals, and intent is reassigned above.
            Intent finalIntent = intent;
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int codigoDeError) {
                    super.onAdFailedToLoad(codigoDeError);
                    mostrarIntersticial();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if(castSession != null) {
                        if (castSession.isConnected()) {
                            enviarACast(mediaInfo);
                        } else {
                            Toast.makeText(ActividadListaEvento.this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                            startActivity(finalIntent);
                        }
                    } else {
                        startActivity(finalIntent);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(castSession != null) {
                        if (castSession.isConnected()) {
                            enviarACast(mediaInfo);
                        } else {
                            Toast.makeText(ActividadListaEvento.this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                            startActivity(finalIntent);
                        }
                    } else {
                        startActivity(finalIntent);
                    }
                }

                @Override
                public void onAdLoaded() {
                    mostrarIntersticial();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
            mostrarPublicidad = false;
        } else {
            // No ad is involved here, so the dialog closes and playback starts right away.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if(castSession != null) {
                if (castSession.isConnected()) {
                    enviarACast(mediaInfo);
                } else {
                    Toast.makeText(ActividadListaEvento.this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }
        }

        // Runs after either branch and replaces the interstitialAd field. When this ad loads it is
        // shown and the dialog is closed. Closing it triggers no playback.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constantes.getPUB03());

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int codigoDeError) {
                super.onAdFailedToLoad(codigoDeError);
                Log.d("admob streaming", ""+codigoDeError);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                mostrarIntersticial();
            }
        });
    }

    /**
     * Does nothing when there is no session or no remote media client. Otherwise it loads the
     * media with autoplay on, starting at position 0.
     */
    private void enviarACast (MediaInfo info) {
        if (castSession == null) {
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

        if (remoteMediaClient == null) {
            return;
        }

        remoteMediaClient.load(
                info,
                true,
                0);
    }

    /**
     * The order of the checks matters. In Volley, NoConnectionError is a subclass of NetworkError,
     * so it is caught by the first test and labelled "TimeoutError: " instead of "NetworkError: ".
     * The toast appends error.toString() to the chosen prefix.
     */
    private void mostrarErrorVolley(VolleyError error, ActividadListaEvento actividad) {
        String errorMsg;

        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            errorMsg = "TimeoutError: ";
        } else if (error instanceof AuthFailureError) {
            errorMsg = "AuthFailureError: ";
        } else if (error instanceof ServerError) {
            errorMsg = "ServerError: ";
        } else if (error instanceof NetworkError) {
            errorMsg = "NetworkError: ";
        } else {
            errorMsg = "Error: ";
        }
        Toast.makeText(actividad, errorMsg + error.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Static setter that stores the url and also returns it. The click listener calls it without
     * using the return value.
     */
    static String setUrlWeb(String url) {
        return urlWeb = url;
    }

    /**
     * If the layout yields no action bar, the up arrow is simply not enabled.
     */
    private void configurarToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS is logged with its error string and reported as unavailable.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(resultCode));
            return false;
        } else {
            Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(resultCode));
            return true;
        }
    }

    // Devuelve null si Google Play Services no está disponible o falla la inicialización
    public CastContext iniciarCast (Context context) {
        // The result is stored in the castContext field as well as returned. Any exception from
        // getSharedInstance, or missing Play Services, leaves the field null.
        if(checkPlayServices()) {
            try {
                castContext = CastContext.getSharedInstance(context);
            } catch (Exception e) {
                castContext = null;
            }
        } else {
            castContext = null;
        }
        return castContext;
    }

    /**
     * Uses the same credential guard and signed tk and uid params as cargarCanal.
     */
    private void cargarEventos() {
        if (TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())) {
            Intent intent = new Intent(getApplicationContext(), ActividadBienvenida.class);
            startActivity(intent);
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://streaming.example/v/2.7/iptv/eventos/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A response without "eventos" shows the empty-state message. An empty
                    // "eventos" array instead installs an adapter over an empty list and hides
                    // that message.
                    if (jsonObject.has("eventos")) {
                        JSONArray eventosJson = jsonObject.getJSONArray("eventos");
                        eventos = gson.fromJson(eventosJson.toString(), Evento[].class);
                        listaEventos = new ArrayList<>();

                        // Each parsed Evento is rebuilt from its sixteen getters into a new Evento
                        // before being added to listaEventos.
                        for (Evento e : eventos) {
                            Log.d("opcionescha", "" + e.getOpciones());
                            listaEventos.add(new Evento(
                                    e.getId(),
                                    e.getTorneo(),
                                    e.getJornada(),
                                    e.getLocal(),
                                    e.getLogoLocal(),
                                    e.getVisitante(),
                                    e.getLogoVisitante(),
                                    e.getFondoEvento(),
                                    e.getFecha(),
                                    e.getCanales(),
                                    e.getUrlWeb(),
                                    e.getEstado(),
                                    e.getOpciones(),
                                    e.getPatrocinado(),
                                    e.getPatrocinadoUrl(),
                                    e.getPatrocinadoNombre()
                            ));
                        }

                        // The adapter gets listaEventos itself, which keeps adapter positions and
                        // the click listener's lookups in step.
                        AdaptadorEventos adapter = new AdaptadorEventos(listaEventos, getBaseContext());
                        recyclerView.setAdapter(adapter);
                        tvNoEventos.setVisibility(View.GONE);
                    } else {
                        tvNoEventos.setVisibility(View.VISIBLE);
                        tvNoEventos.setText("No hay eventos disponibles en este momento.");
                    }
                } catch (JSONException error) {
                    // A malformed body, or an "eventos" value that is not an array, lands here and
                    // opens the retry/exit dialog.
                    error.printStackTrace();
                    mostrarErrorInesperado();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the user gets both the retry/exit dialog and a toast with
                // the error type.
                mostrarErrorInesperado();
                mostrarErrorVolley(error, ActividadListaEvento.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                try {
                    Date currentTime = Calendar.getInstance().getTime();
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("tk", TokenEncoder.encode(
                            encoder.encrypt("application/streaming?" + Constantes.getGetTk() + "?" + String.valueOf(currentTime))
                    ));
                    hashMap.put("uid", TokenEncoder.encode(
                            encoder.encrypt(Constantes.getGetUid())
                    ));

                    return hashMap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
        // Like cargarCanal, this creates a fresh queue for this single request, here with the
        // activity as context.
        Constantes.addAndStopWhenDone(Volley.newRequestQueue(this, Constantes.getHs()), request);
    }

    /**
     * The keys url, nombre, imagen, ua and tipo are all required under "canal". A missing key
     * throws the JSONException on to the caller, which asks the user to report it.
     */
    public void parseCanal(String response) throws JSONException {
        // Only the url is decrypted. The name and image are stored as received and read later by
        // reproducirCanal. Failures other than JSON, such as decryption or an interrupted sleep,
        // are printed and swallowed, so nothing plays and the user sees no message.
        try {
            JSONObject jsonRootObject = new JSONObject(response);
            JSONObject jsonObject = jsonRootObject.getJSONObject("canal");
            urlCanal = new String(encoder.decrypt(jsonObject.getString("url")));
            nombreCanal = jsonObject.getString("nombre");
            imagenCanal = jsonObject.getString("imagen");
            String ua = jsonObject.getString("ua");
            tipoCanal = jsonObject.getInt("tipo");

            // An empty "ua" keeps the current userAgent, which is the default desktop string
            // unless an earlier channel replaced it.
            if (!ua.equals("")) {
                userAgent = ua;
            }

            // Called only after every static field above is set, because reproducirCanal reads
            // them directly.
            reproducirCanal();
        } catch (JSONException error) {
            error.printStackTrace();
            throw error;
        } catch (Exception error) {
            error.printStackTrace();
        }
    }


    @Override
    public void onRewarded(RewardItem rewardItem) {
        haApoyado = true;
        FavoritesStore favoritesStore = new FavoritesStore(this);
        favoritesStore.abrir();
        favoritesStore.guardar(3);
        Toast.makeText(this, "Muchas gracias por apóyarnos 😀 ♥", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (!haApoyado) {
            Toast.makeText(this, "Por favor apóyanos siempre 😭", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    /**
     * The rewarded ad is shown as soon as it loads, so a load started by mostrarAnuncioRecompensa
     * leads straight to playback of the ad.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        System.out.println("Video cargado correctamente");
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Asks whether to watch a rewarded ad. The dialog cannot be cancelled. "Si" starts the load,
     * and "No" just closes it. The progress dialog is dismissed right after this dialog appears.
     */
    public void mostrarDialogoAds() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ads, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActividadListaEvento.this);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mostrarAnuncioRecompensa();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Does nothing if the current interstitialAd has not finished loading, so callers may call it
     * without checking.
     */
    public void mostrarIntersticial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Only starts loading with the PUB01 unit. Display happens in onRewardedVideoAdLoaded.
     */
    public void mostrarAnuncioRecompensa() {
        rewardedAd.loadAd(Constantes.getPUB01(), new AdRequest.Builder().build());
    }
}
