/*
 * Plays a live channel in an ExoPlayer view run by the shared PlayerManager, next to an event web
 * page and a banner ad. createIntent stores the stream URL, user agent, title, player type and
 * sponsor text in static fields, and onCreate reads them, so it must be called before the activity
 * starts. The intent must also carry the URLWEB and OPCIONES extras. With player type 4 the stream
 * URL is a page spec instead: setupAndLoad opens that page in a hidden WebView and hands the first
 * matching intercepted request to the player. With any other type playback starts at once; in
 * either case the options dialog can fetch another channel through loadChannel and parseChannel,
 * and PlayerManager calls back into retryPlayback.
 */
package com.dorrotor.tv.app.actividades;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.PlayerCallback;
import com.dorrotor.tv.app.utilidades.PlayerManager;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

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

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActividadEvento extends AppCompatActivity implements PlayerCallback, View.OnTouchListener {
    /**
     * Created with the activity, so it posts to the main thread; only the system UI flag runnables
     * use it.
     */
    private final Handler uiHandler = new Handler();
    WebView webView, eventWebView;
    PlayerView playerView;
    private Dialog initialDialog;
    /**
     * initialDialog has no value when this initializer runs, so dialog starts as null; onDestroy
     * dismisses it only when it has been set.
     */
    Dialog dialog = initialDialog;
    /**
     * Holds the page spec copied from streamUrl for player type 4 before it goes into options.
     */
    String pendingUrl = "";
    /**
     * A one-element array so anonymous runnables can set it. Once true (a stream caught or the
     * screen gone), later matched requests, page script errors and the 20-second watchdog do nothing.
     */
    final boolean[] finishedFlag = {false};
    /**
     * The split parts of OPTION_URLS_TO_FIND: page URL, Referer, domain filter and file suffix, in
     * that order.
     */
    String[] urlsToFind;
    String urlToFind = "";
    String urlSuffix = "";
    /**
     * While domain still holds this initial value, shouldInterceptRequest lets every host through
     * its domain test; a domain from the page spec limits matches to URLs containing it.
     */
    String domain = "channels.example";
    private String titleKey;
    private String subtitleKey;
    /**
     * Script and configuration text keyed by name and read through getOption. It is filled only
     * for player type 4, and then holds just OPTION_URLS_TO_FIND.
     */
    private HashMap<String, String> options;
    /**
     * Extra HTTP headers for the hidden page load; setupAndLoad may add a Referer, so this must be
     * non-null before it runs.
     */
    private HashMap<String, String> headers;
    private GestureDetector gestureDetector;
    private boolean loading;
    public ActionBar actionBar;
    public Handler handler = new Handler();
    public Runnable hideControlsRunnable;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    /**
     * Static, so these values belong to whichever channel createIntent saw last, not to this
     * instance. streamUrl and userAgent are overwritten when a stream is intercepted or a new
     * channel is parsed, and cast and retry read them.
     */
    private static String streamUrl, userAgent, channelTitle, sponsorPrefix, sponsorSuffix;
    /**
     * Selects the start path in onCreate: 4 means scrape the page, any other value means play
     * streamUrl directly; it is also passed to PlayerManager.setup.
     */
    private static int playerType;
    /**
     * Holds this activity, not the application, and is used as the context for casting, Volley and
     * toasts.
     */
    public static Context appContext;

    private FrameLayout fullscreenButton;
    private ImageView fullscreenIcon;
    private Dialog fullscreenDialog;
    private boolean fullscreen = false;
    TokenEncoder cipher = new TokenEncoder();
    private int selectedOption = 0;
    /**
     * The next ExoPlayer resize mode to apply. Clicks apply 1, 2, 3 and then 0, because the value
     * 4 is wrapped to 0 before use, so the cycle repeats 1, 2, 3, 0.
     */
    private int resizeMode = 1;
    private AdView adView;
    private boolean keepAspect = true;
    public View rootView;
    /**
     * True while the player is in the fullscreen dialog; onWindowFocusChanged uses it to hide the
     * bars again.
     */
    Boolean fullscreenPending = false;

    /**
     * Hides both the status and navigation bars. The sticky immersive flag makes bars revealed by
     * a swipe hide again by themselves.
     */
    private final Runnable immersiveRunnable = new Runnable() {
        @Override
        public void run() {
            playerView.setSystemUiVisibility(

                    View.SYSTEM_UI_FLAG_LOW_PROFILE

                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar

                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar

                            | View.SYSTEM_UI_FLAG_IMMERSIVE

                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    /**
     * Keeps the layout flags so the content does not shift, but drops the hide flags, so both bars
     * show again.
     */
    private final Runnable normalUiRunnable = new Runnable() {
        @Override
        public void run() {
            playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    };

    //################################### Crear dialogo para Pantalla Completa ###################

    private void createFullscreenDialog() {


        // The player view is moved into this full-screen dialog by enterFullscreen and back out by
        // exitFullscreen.
        fullscreenDialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen) {


            @Override
            public void onBackPressed() {

                // Back inside the dialog first returns the player to the activity layout. super
                // then cancels the dialog, so a single press leaves fullscreen.
                if (fullscreen)
                    exitFullscreen();
                super.onBackPressed();

            }


        };

    }

    //################################### Reiniciar el player #############################

    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();

    /**
     * Player events are ignored here; failure recovery goes through retryPlayback.
     */
    @Override
    public void onPlayerEvent(Integer code) {

    }

    /**
     * Called by PlayerManager through the PlayerCallback set after each play call. retryCount
     * starts at 0 in onCreate, so calls with counts 0, 1, 2 and 3 replay at once, four automatic
     * retries in all, and every later call shows the dialog.
     */
    @Override
    public void retryPlayback() {
        if (retryCount > 3) {
            try {
                // The dialog uses the player view's context; BadTokenException is caught because
                // the activity window may already be gone.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(playerView.getContext());
                alertDialogBuilder.setTitle("¡FALLA DE CONEXIÓN!");
                alertDialogBuilder.setMessage("Por favor inténtalo nuevamente o salga he ingrese de nuevo al canal, si no se soluciona el problema informanos por nuestras redes sociales Facebook ó Telegram.");
                alertDialogBuilder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retrying from the dialog does not reset retryCount, so the next failure
                        // opens the dialog again instead of retrying silently.
                        PlayerManager
                                .getInstance((Context) ActividadEvento.this)
                                .play(streamUrl, userAgent);
                    }
                });
                alertDialogBuilder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (!isFinishing())
                            finish();
                    }
                });

                alertDialogBuilder.show();

            } catch (WindowManager.BadTokenException e) {
                Log.d("Error: ", "AlertDialog Error");
            }

        } else {

            // Replays the same static URL and user agent and shows the retry text under the
            // buffering indicator.
            PlayerManager
                    .getInstance((Context) this)
                    .play(streamUrl, userAgent);
            bufferingText.setVisibility(View.VISIBLE);
            bufferingText.setText("Reintentando...");
            reconnecting = true;

        }
        // Counts both branches, so the dialog branch keeps the count above 3.
        retryCount++;

    }

    /**
     * Static, so onCreate resets all three for each opened channel.
     */
    public static int retryCount = 0;
    public static boolean reconnecting = false;
    /**
     * Counts automatic reloads of the hidden page, from either the watchdog or a page TypeError;
     * the two sources share one budget.
     */
    public static int connectRetries = 0;


    //################################### Cargar web #############################################


    private void setupAndLoad() {

        //******** CANCELAR JSON SI NO CARGA DESPUES DE 20 SEGUNDOS; PARA REPETIR EL METODO **************************

        // A reload replaces the previous watchdog.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Fires 20 seconds after the latest call. If no stream has been caught yet,
                        // connectRetries of 0 and 1 allow two automatic reloads before the dialog
                        // appears; onCreate resets it for each opened channel.
                        if (!finishedFlag[0]) {
                            if (connectRetries <= 1) {
                                setupAndLoad();
                                connectRetries++;
                            } else {
                                try {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActividadEvento.this);
                                    alertDialogBuilder.setTitle("¡FALLA DE CONEXIÓN!");
                                    alertDialogBuilder.setMessage("El canal esta demorando demasiado, inténtalo nuevamente o salga he ingrese de nuevo al evento, si no se soluciona el problema informanos por nuestras redes sociales Facebook ó Telegram.");
                                    alertDialogBuilder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Runs the whole setup again, which also posts a new
                                            // watchdog; connectRetries stays above 1, so a second
                                            // timeout shows this dialog again.
                                            setupAndLoad();
                                        }
                                    });
                                    alertDialogBuilder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!isFinishing())
                                                finish();
                                        }
                                    });
                                    alertDialogBuilder.show();


                                } catch (WindowManager.BadTokenException e) {
                                    Log.d("Error: ", "AlertDialog Error");
                                }
                            }
                        }
                    }
                }, 20000);

        //************************************** FIN BLOQUE DE CODIGO PARA CANCELAR LA RECARGA DEL JSON ***********************************


        setTitleKey(titleKey);
        setSubtitleKey(subtitleKey);

        if (!TextUtils.isEmpty(getOption("keys_to_block"))) {
            String[] keysToBlock = getOption("keys_to_block")
                    .split("___");
        }

        // The format is "page___referer___domain___suffix", and any of the last three may be the
        // text "null" or left out.
        if (!TextUtils.isEmpty(getOption("OPTION_URLS_TO_FIND"))) {
            urlsToFind = (getOption("OPTION_URLS_TO_FIND") + "___null___null___null")
                    .split("___");
            urlToFind = urlsToFind[0];
            if (!urlsToFind[1].equals("null")) {
                // The Referer goes out with the page load through loadUrl(urlToFind, headers).
                headers.put("Referer", urlsToFind[1]);
            }
            if (!urlsToFind[2].equals("null")) {
                domain = urlsToFind[2];
            }
            if (!urlsToFind[3].equals("null")) {
                // The suffix is placed into the match pattern unquoted, so it must be plain text
                // such as m3u8; regex characters in it would act as pattern syntax.
                urlSuffix = urlsToFind[3];
            }
        } else {
            urlsToFind = new String[]{};
        }


        if (!TextUtils.isEmpty(getOption("OPTION_URLS_TO_REPLACE"))) {
            String[] urlsToReplace = getOption("OPTION_URLS_TO_REPLACE")
                    .split("___");
        }

        // Remote WebView inspection is turned on only in debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies must be allowed per WebView from Lollipop on; older versions
            // only have the global cookie switch.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }


        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient());
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The hidden page sees a desktop browser user agent, unlike the mobile one used by the
        // event page.
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64)" +
                " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Clearing the cache makes each reload fetch the page again instead of reusing cached
        // responses.
        webView.clearCache(true);

        // The listener and detector are built only on the first run, so reloads keep the same
        // instances.
        if (gestureListener == null) {
            gestureListener = new GestureDetector.SimpleOnGestureListener() {


                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Runs the optional onDoubleTap script inside the page as a javascript: URL.
                    if (!TextUtils.isEmpty(getOption("onDoubleTap")))
                        webView.loadUrl("javascript:(function() { " + getOption("onDoubleTap") + "})()");

                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap first cancels any pending hide posted on handler. The branch then
                    // follows the action bar's current visibility, and when the bar is hidden a
                    // hide is scheduled 2500 ms later.
                    handler.removeCallbacks(hideControlsRunnable);

                    if (actionBar.isShowing()) {
                        setControlsVisible(true);
                    } else {
                        setControlsVisible(false);
                        new Handler().postDelayed(hideControlsRunnable, 2500);
                    }

                    return super.onSingleTapUp(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }
            };
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this,
                    gestureListener);
            gestureDetector.setOnDoubleTapListener(gestureListener);

            gestureDetector.setIsLongpressEnabled(true);
        }


        // Touches on the hidden page go to onTouch and from there to the gesture detector built
        // above, so the detector exists whenever onTouch runs.
        webView.setOnTouchListener(this);


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // A script TypeError on the page restarts the whole setup while no stream has been
                // caught, as an automatic reload out of the same two.
                if (consoleMessage.message().indexOf("Uncaught TypeError:") > -1 && !finishedFlag[0] && connectRetries <= 1) {
                    setupAndLoad();
                    connectRetries++;

                }
                return super.onConsoleMessage(consoleMessage);
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }


            @Override
            public void onPageFinished(WebView view, String url) {

                if (!TextUtils.isEmpty(getOption("onPageFinished"))) {
                    // The optional onPageFinished script is wrapped in a function and run in the
                    // page after each finished load.
                    String scriptUrl = "javascript:(function() { " + getOption("onPageFinished")
                            + "})()";
                    webView.loadUrl(scriptUrl);
                }

                // Waits 600 ms after the page finishes, then clears the loading flag and turns
                // keep-screen-on off and on again for rootView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ActividadEvento.this.clearLoadingState();
                        ActividadEvento.this.restoreKeepScreenOn();
                    }
                }, 600);

                super.onPageFinished(view, url);
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The WebView calls this off the main thread for every request the page makes,
                // including scripts and media.
                final String url = request.getUrl().toString();

                if (((url.contains(domain)) || domain == "channels.example")) {
                    if (url.matches("\\bhttp.*\\." + urlSuffix + "+(?:\\?.*)?")) {
                        streamUrl = url;

                        // Playback and WebView teardown must run on the main thread, hence the
                        // hop.
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Several requests can match before this runnable runs;
                                        // the flag lets only the first one start playback.
                                        if (!finishedFlag[0]) {

                                            PlayerManager
                                                    .getInstance((Context) ActividadEvento.this)
                                                    .play(streamUrl, userAgent);
                                            PlayerManager.getInstance((Context) ActividadEvento.this).setCallback((PlayerCallback) ActividadEvento.this);

                                            finishedFlag[0] = true;
                                            // Destroying the page stops its further requests and
                                            // scripts once the stream has been caught.
                                            webView.destroy();
                                            webView = null;

                                        }
                                    }
                                }
                        );
                    }
                }

                // Returns the default response, so matched requests still load normally in the
                // page; nothing is blocked or replaced.
                return super.shouldInterceptRequest(view, url);
            }

        });

        // Loading starts only after every client and listener above is attached, so the first
        // requests are already intercepted.
        webView.loadUrl(urlToFind, headers);
        setControlsVisible(true);

        markLoading();

    }


    /**
     * Returns the empty string for a missing key or while options is null, which is why callers
     * test with TextUtils.isEmpty.
     */
    public String getOption(String key) {
        if (options != null && options.containsKey(key)) {
            return options.get(key);
        }
        return "";
    }


    public void setControlsVisible(boolean visible) {


    }


    public void clearLoadingState() {
        if (loading) {
            loading = false;
        }
    }


    public void setTitleKey(String title) {

    }

    public void setSubtitleKey(String subtitle) {

    }


    //################################### Liberar el Bloqueo de la Pantalla #######################

    private void releaseScreenLock() {

        // Both calls skip rootView while it is null.
        if (rootView != null) {
            rootView.setKeepScreenOn(false);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    public void restoreKeepScreenOn() {
        releaseScreenLock();
        if (rootView != null) {
            rootView.setKeepScreenOn(true);
        }

    }

    private static String sourceTag = "";
    /**
     * Static and reassigned by each onCreate; retryPlayback writes the retry text into it.
     */
    private static TextView bufferingText;


    public void markLoading() {
        if (!loading) {
            loading = true;
        }
    }


    //############################################## onCreate##############################################
    private static String webUrl = null;
    /**
     * Both statics come from the intent extras; optionsList feeds the options dialog.
     */
    private static String optionsList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ads are initialized before the banner is built later in this method.
        MobileAds.initialize(this, Constantes.getPUBID());


        setContentView(R.layout.actividad_evento);

        setupToolbar();


        // getExtras returns null for an intent without extras, so callers must add at least URLWEB
        // and OPCIONES or this line fails.
        Bundle extras = getIntent().getExtras();
        webUrl = extras.getString("URLWEB");
        optionsList = extras.getString("OPCIONES");


        playerView = (PlayerView) findViewById(R.id.video_view);

        // The statics outlive earlier screens, so each opened channel starts with fresh retry and
        // reload counts.
        retryCount = 0;
        reconnecting = false;
        connectRetries = 0;
        appContext = this;
        final ProgressBar bufferingProgressBar;
        final TextView liveText, titleText;
        final DefaultTimeBar timeBar;
        final ImageView lockScreenIcon;


        bufferingProgressBar = (ProgressBar) findViewById(R.id.exo_buffering);

        liveText = findViewById(R.id.exo_live);
        titleText = findViewById(R.id.txt_title);
        timeBar = findViewById(R.id.exo_progress);
        final TextView positionText = findViewById(R.id.exo_position);
        final TextView durationText = findViewById(R.id.exo_duration);
        lockScreenIcon = (ImageView) findViewById(R.id.c_lock);


        ImageView channelListIcon = findViewById(R.id.lista_canales);

        // A one-element array so the anonymous lock listener can flip it; false means the bars are
        // shown.
        final boolean[] lockToggle = {false};
        final ImageView possibleOptions = (ImageView) findViewById(R.id.c_opt);


        final ImageView resizeIcon = findViewById(R.id.exo_resize_icon);

        final ImageView btnFull = (ImageView) findViewById(R.id.exo_fullscreen_icon);

        final TextView trademark = (TextView) findViewById(R.id.patrocinado);


        findViewById(R.id.barra_inf).setVisibility(View.VISIBLE);
        findViewById(R.id.c_lock).setVisibility(View.INVISIBLE);

        titleText.setText(channelTitle);
        // String concatenation turns a null prefix or suffix into the text null.
        trademark.setText(sponsorPrefix + sponsorSuffix);
        Linkify.addLinks(trademark, Linkify.WEB_URLS);

        bufferingText = (TextView) findViewById(R.id.textoProgressBar);
        bufferingText.setVisibility(View.GONE);


        possibleOptions.setVisibility(View.VISIBLE);
        timeBar.setVisibility(View.INVISIBLE);
        positionText.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);

        channelListIcon.setVisibility(View.GONE);
        btnFull.setVisibility(View.VISIBLE);
        lockScreenIcon.setVisibility(View.GONE);

        createFullscreenDialog();

        bindFullscreenControls();

        webView = (WebView) findViewById(R.id.webView);


        // The shutter view is looked up by its resource name inside the player layout and painted
        // black.
        findViewById(getResources().getIdentifier("exo_shutter", "id", getPackageName()))
                .setBackgroundColor(Color.rgb(0, 0, 0));

        // The shared PlayerManager is bound to this screen's views before any play call, so
        // buffering, live and retry UI update here.
        playerView.setPlayer(
                PlayerManager
                        .getInstance((Context) this)
                        .setup(bufferingProgressBar, liveText, timeBar, positionText, durationText, sourceTag, bufferingText, playerType)
                        .getPlayer()
        );

        playerView.setKeepScreenOn(true);

        // Player type 4 treats streamUrl as a page spec in the OPTION_URLS_TO_FIND format. options
        // and headers must exist before setupAndLoad runs, because it reads the first and may
        // write a Referer into the second.
        if (playerType == 4) {


            pendingUrl = streamUrl;
            titleKey = "munix_player_title";
            subtitleKey = "munix_player_subtitle";
            options = new HashMap<>();
            options.put("OPTION_URLS_TO_FIND",
                    pendingUrl);
            headers = new HashMap<>();


            setupAndLoad();
        } else {

            // Any other type plays the URL directly, and the callback routes failures to
            // retryPlayback.
            PlayerManager.getInstance((Context) ActividadEvento.this).play(streamUrl, userAgent);
            PlayerManager.getInstance((Context) ActividadEvento.this).setCallback((PlayerCallback) ActividadEvento.this);
        }


        // Toggle fullscreen
        btnFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!fullscreen) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            }
        });


        findViewById(R.id.cast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current stream URL to any app that handles video. If none is
                // installed, startActivity throws ActivityNotFoundException, which is not caught
                // here.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndTypeAndNormalize(Uri.parse(streamUrl), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActividadEvento.appContext.startActivity(intent);
            }
        });


        // Retrocerder actividad...
        findViewById(R.id.btn_atras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //Cambiar tipo de Resizo del video....
        resizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The aspect flag is toggled here; the mode cycle that follows runs on resizeMode
                // alone.
                keepAspect = !keepAspect;

                if (resizeMode == 4) {
                    resizeMode = 0;
                }

                playerView.setResizeMode(resizeMode);
                resizeMode++;
            }
        });


        //Bloquear Barras....
        lockScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The first click locks: it hides the bottom bar, the back button, the title and
                // the options icon, and makes the top bar transparent; the next click restores
                // them.
                if (lockToggle[0]) {

                    lockScreenIcon.setImageResource(R.drawable.ic_c_lock);
                    findViewById(R.id.barra_inf).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_atras).setVisibility(View.VISIBLE);
                    findViewById(R.id.txt_title).setVisibility(View.VISIBLE);
                    findViewById(R.id.barra_sup).setBackgroundResource(R.color.barras);
                    possibleOptions.setVisibility(View.VISIBLE);


                } else {
                    lockScreenIcon.setImageResource(R.drawable.ic_o_lock);
                    findViewById(R.id.barra_inf).setVisibility(View.INVISIBLE);
                    findViewById(R.id.btn_atras).setVisibility(View.INVISIBLE);
                    findViewById(R.id.txt_title).setVisibility(View.INVISIBLE);
                    findViewById(R.id.barra_sup).setBackgroundResource(R.color.transparent);
                    possibleOptions.setVisibility(View.INVISIBLE);

                }
                lockToggle[0] = !lockToggle[0];

            }
        });


        //Ver dialog de opciones....
        possibleOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OPCIONES is "ids___names", with each part comma-separated and in the same order.
                // For example, "7,12___HD,SD": picking "SD" loads channel 12. A value without
                // "___", or none, shows no dialog.
                String[] todasOpciones = String.valueOf(optionsList).split("___");

                if (todasOpciones.length > 1) {
                    String[] nombres_opciones = todasOpciones[1].split(",");
                    String[] urls_opciones = todasOpciones[0].split(",");

                    // The names become the dialog items; selectedOption preselects the last chosen
                    // entry, and on first open the entry at index 0.
                    CharSequence[] nombres_array = Arrays.asList(nombres_opciones).toArray(new CharSequence[Arrays.asList(nombres_opciones).size()]);
                    Arrays.asList(urls_opciones);

                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(ActividadEvento.this);
                    builderSingle.setTitle("Elegir otra opción");
                    builderSingle.setSingleChoiceItems(nombres_array, selectedOption, null);


                    builderSingle.setPositiveButton("Reproducir", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            // The position is read from the list after dismissal; a request is
                            // sent only when it differs from the last choice, so choosing the same
                            // entry again does nothing.
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            if (selectedOption != selectedPosition) {

                                // The id must be numeric, or parseInt throws before any request is
                                // sent.
                                int number = Integer.parseInt(urls_opciones[selectedPosition]);

                                loadChannel(number);
                                titleText.setText(nombres_opciones[selectedPosition]);
                            }

                            selectedOption = selectedPosition;

                        }
                    });

                    builderSingle.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builderSingle.show();

                }

            }
        });


        // Links on the event page open inside the same view through SameWindowWebClient.
        eventWebView = findViewById(R.id.wvEvento);
        eventWebView.setWebViewClient(new SameWindowWebClient());

        //############################### ANUNCIOS DE BANER  #################################


        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Constantes.getPUB02());

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The ad loads only when a size or an ad unit id is set.
        if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
            adView.loadAd(adRequest);
        }

        LinearLayout main = findViewById(R.id.adView);
        main.addView(adView);


        //###################### LISTENER de los ANUNCIOS DE BANER##############################
        adView.setAdListener(new AdListener() {

            // Each ad event only logs a fixed number under the "admob b" tag; load failures also
            // log their error code.
            @Override
            public void onAdClicked() {
                Log.d("admob b", "4");
            }

            @Override
            public void onAdClosed() {
                Log.d("admob b", "6");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("admob b", "2");
                Log.d("errorCode", "" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("admob b", "5");
            }

            @Override
            public void onAdLoaded() {
                Log.d("admob b", "1");
            }

            @Override
            public void onAdOpened() {
                Log.d("admob b", "3");
            }


        });


        // The event page loads last, once all views and listeners are in place.
        loadEventPage();

    }


//################################### FIN onCreate###################################################

    private class SameWindowWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps navigation inside the app
            // instead of opening an external browser.
            view.loadUrl(url);
            // Return true to override url loading
            return true;
        }
    }

    //################################### Mandar un request a la API.JSON ########################

    private void loadChannel(int channelId) {

        // Ids are zero-padded to three digits, so 7 becomes "007" and the POST goes to
        // .../canal/007/.
        String paddedId = String.format("%03d", channelId);

        StringRequest request = new StringRequest(Request.Method.POST, "https://channels.example/v/2.7/iptv/canal/" + paddedId + "/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            parseChannel(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(appContext, "Error: Informenos de este error por favor", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures become a toast through showVolleyError.
                        showVolleyError(error, appContext);
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                // Both fields are encrypted with the shared TokenEncoder and then encoded as text.
                // The token string joins a fixed route text, a value from Constantes and the
                // current time as Date.toString gives it.
                try {
                    Date currentLocalTime = Calendar.getInstance().getTime();
                    Map<String, String> params = new HashMap<String, String>();

                    String getTk = Constantes.getGetTk();
                    String gettime = String.valueOf(currentLocalTime);
                    String tokenGen = "application/streamapp?" + getTk + "?" + gettime;
                    byte[] encodedBytes = cipher.encrypt(tokenGen);
                    params.put("tk", TokenEncoder.encode(encodedBytes));


                    encodedBytes = cipher.encrypt(Constantes.getGetUid());
                    params.put("uid", TokenEncoder.encode(encodedBytes)); //UID usuario


                    return params;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If building the parameters throws, null is returned and the request goes out
                // without them.
                return null;
            }

        };
        // A new request queue is created for each call, using the second argument supplied by
        // Constantes.
        Volley.newRequestQueue(appContext, Constantes.getHs()).add(request);


    }


//###############################Mostrar errores#####################################


    private void showVolleyError(VolleyError error, Context context) {
        String msn = null;
        // NoConnectionError is a subclass of Volley's NetworkError, so it has to be tested before
        // NetworkError; here it is reported with the TimeoutError label.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            msn = "TimeoutError: " + error.toString();
        } else if (error instanceof AuthFailureError) {
            msn = "AuthFailureError: " + error.toString();
        } else if (error instanceof ServerError) {
            msn = "ServerError: " + error.toString();
        } else if (error instanceof NetworkError) {
            msn = "NetworkError: " + error.toString();
        } else {
            msn = "Error: " + error.toString();
        }
        Toast.makeText(context, msn, Toast.LENGTH_LONG).show();
    }

    //################################### Pasar parametros al array json #########################

    public void parseChannel(String jsonResponse) throws JSONException {

        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);


            JSONObject appObject = jsonObject.getJSONObject("canal");

            // The decrypted bytes are turned into text with the platform's default charset.
            String url = new String(cipher.decrypt(appObject.getString("url")));

            String ua = appObject.getString("ua");

            int player_type = appObject.getInt("tipo");


            // The decrypted URL and user agent go to the shared player, and to the static fields
            // that cast and retry use.
            streamUrl = url;
            userAgent = ua;
            PlayerManager.getInstance((Context) ActividadEvento.this).play(url, ua);
            PlayerManager.getInstance((Context) ActividadEvento.this).setCallback((PlayerCallback) ActividadEvento.this);
        } catch (JSONException e) {
            // Malformed JSON or a decryption failure is only logged, so the current stream keeps
            // playing.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //################################### Me dice al salir #########################



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is a shared singleton that outlives this screen, so it is paused here instead
        // of being released.
        PlayerManager.getInstance((Context) this).pause();
        if (dialog != null)
            dialog.dismiss();
        // The stream page may go on loading: nothing it catches or logs plays or reloads now.
        finishedFlag[0] = true;
        // Removes the pending watchdog and anything else posted on handler, so nothing reloads
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only DPAD_DOWN changes anything here; every key, Back included, is still passed to super
        // afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_B:


                break;
            case KeyEvent.KEYCODE_BACK:

                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                setControlsVisible(false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the shared player follow the activity lifecycle, so audio stops
        // while the screen is hidden.
        PlayerManager.getInstance((Context) this).pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerManager.getInstance((Context) this).resume();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // Regaining focus while in fullscreen applies the immersive flags again, so bars that came
        // back during a dialog or app switch hide once more.
        if (hasFocus && fullscreenPending) {

            scheduleUiReset();

        }

    }

    /**
     * The player view can have only one parent, so it is removed from the layout before being
     * added to the dialog.
     */
    private void enterFullscreen() {

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
        fullscreen = true;
        fullscreenDialog.show();

        // Locks to either landscape direction and hides the bars 300 ms later, once the dialog is
        // showing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        fullscreenPending = true;
        scheduleUiReset();
    }

    private void exitFullscreen() {

        // Returns orientation to the sensor and puts the player back into main_media_frame before
        // the dialog is dismissed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
        fullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));
        fullscreenPending = false;

        // Both runnables are posted 300 ms ahead and run in posting order, so the normal flags,
        // posted last, are the ones left in place.
        scheduleUiReset();
        uiHandler.postDelayed(normalUiRunnable, 300);

    }

    /**
     * The delay lets the window settle after showing or dismissing the dialog before the flags are
     * applied.
     */
    private final void scheduleUiReset() {

        uiHandler.postDelayed(immersiveRunnable, 300);

    }

    private void bindFullscreenControls() {
        // The fullscreen button and icon live inside the player's controller layout, so they are
        // looked up there, not in the activity layout.
        PlayerControlView playbackControlView = playerView.findViewById(R.id.exo_controller);
        fullscreenIcon = playbackControlView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton = playbackControlView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fullscreen) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            }
        });
    }

    private void loadEventPage() {
        // The event page gets JavaScript, popups, DOM storage and a mobile browser user agent, and
        // takes focus for key navigation.
        eventWebView.loadUrl(webUrl);
        eventWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        eventWebView.getSettings().setJavaScriptEnabled(true);

        eventWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 8.1.0;" +
                " Redmi 5 Build/OPM1.171019.026; wv) AppleWebKit/537.36 (KHTML, like Gecko)" +
                " Version/4.0 Chrome/73.0.3683.90 Mobile Safari/537.36");
        eventWebView.getSettings().setDomStorageEnabled(true);
        eventWebView.requestFocus();

    }


    /**
     * The values are stored in the static fields, not put into the returned intent, so the next
     * opened screen reads whatever the latest call stored. Callers must still add the URLWEB and
     * OPCIONES extras before starting it.
     */
    public static Intent createIntent(Context context, String streamUrl, String title,
                                      String userAgent, String sourceTag, int playerType,
                                      String sponsorPrefix, String sponsorSuffix) {
        Intent intent = new Intent(context, ActividadEvento.class);
        ActividadEvento.streamUrl = streamUrl;
        ActividadEvento.userAgent = userAgent;

        ActividadEvento.channelTitle = title;
        ActividadEvento.sourceTag = sourceTag;

        ActividadEvento.playerType = playerType;
        ActividadEvento.sponsorPrefix = sponsorPrefix;
        ActividadEvento.sponsorSuffix = sponsorSuffix;
        return intent;
    }

    private final Toolbar setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Sets the public field, which a tap on the stream page reads.
        actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        return toolbar;
    }

}
