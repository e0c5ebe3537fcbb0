/*
 * Plays one video entry passed in through intent extras by finding a direct stream URL and handing
 * it to a Cast receiver or to ActividadReproductor. onCreate copies the extras into optionMap, and
 * parseOptions splits the URL option into start URL, Referer, host and URL pattern. videoType then
 * picks one of three paths. Type 5 POSTs to the start URL and offers up to three parsed sources,
 * type 6 GETs a JSON list in FetchOptionsTask and offers named qualities, and every other type
 * loads the start URL in a WebView and catches the first resource request matching the pattern.
 * Each path ends in playVideo, which may first load an interstitial whose callbacks finish the
 * routing. The static retryCount and playbackHandled are shared by the timeout, the console
 * handler and the request interceptor, and onCreate resets them.
 */
package com.dorrotor.tv.app.actividades;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.images.WebImage;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.DatosJson;
import com.dorrotor.tv.app.utilidades.AppHelper;
import com.dorrotor.tv.app.utilidades.ColumnCalculator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Touches on the WebView come back to this activity through View.OnTouchListener, and onTouch
 * forwards them to the gesture detector built in loadPlayerPage.
 */
public class VideoWebPlayerActivity extends AppCompatActivity implements View.OnTouchListener {
    String videoUrl = "";
    String videoTitle = "";
    String userAgent = "";
    int videoType = 0;
    String videoCategory = "";
    /**
     * Static, so it outlives any single instance; onCreate resets it to 0. The 50 s timeout and
     * the console-error handler both increment it, and each allows a reload only while it is at
     * most 2.
     */
    public static int retryCount = 0;
    /**
     * setLoadingFlag sets it to true when a page load starts, and clearLoadingFlag sets it to
     * false 600 ms after onPageFinished.
     */
    private boolean keepScreenOn;
    private View bufferingView;
    Button reportButton;
    AlertDialog retryDialog;
    AlertDialog.Builder errorDialogBuilder;
    /**
     * Built lazily by showLoadError and kept, so repeated load errors reuse one dialog instead of
     * stacking new ones.
     */
    AlertDialog errorDialog = null;

    private static TextView statusText;
    WebView webView;

    private CastContext castContext = null;
    CastSession castSession;

    /**
     * Filled in onCreate with only two keys, OPTION_URLS_TO_FIND and onPageFinished. getOption
     * returns "" for any other key, so the double-tap script and the other options parseOptions
     * reads stay empty unless an entry is added.
     */
    private HashMap<String, String> optionMap;
    String startUrl = "";
    /**
     * Holds the parts of OPTION_URLS_TO_FIND when that option is set, which is always at least
     * four because of the padding in parseOptions; otherwise it is an empty array.
     */
    String[] options;
    ArrayList<DatosJson> videoSources = new ArrayList<DatosJson>();
    AppHelper jsonParser = new AppHelper();
    /**
     * shouldInterceptRequest compares this field with the same literal using ==. The two match
     * while the field still holds the interned literal, which is read as "accept any host". Once
     * parseOptions assigns a split part, only URLs containing that host are caught.
     */
    String allowedHost = "vistaplay.example";
    /**
     * Used with String.matches, which must match the whole URL. With the empty default, only an
     * empty string matches, so no request is caught until OPTION_URLS_TO_FIND supplies a fourth
     * part.
     */
    String urlPattern = "";
    private String titleKey,
            subtitleKey;

    String backgroundUrl = "";
    InterstitialAd interstitialAd;
    /**
     * True until an InterstitialLoader runs. playVideo loads an ad only while this is true and
     * Constantes.GET_PUB is "true", so at most one ad load starts per instance.
     */
    boolean adPending = true;


    public RelativeLayout playerRoot;
    /**
     * A one-element array, so the anonymous runnables can set it. It is set by the first playVideo
     * call from the interceptor and blocks any later matching requests. The timeout also reads it
     * to tell whether playback has begun.
     */
    static final boolean[] playbackHandled = {false};

    /**
     * Passed to getRequestedOrientation(int), which ignores its argument and returns 0. That is
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
     */
    private int orientation = 99;

    /**
     * Sent with the initial loadUrl. parseOptions may add a Referer, so this map must exist before
     * parseOptions runs; onCreate creates it just before that call.
     */
    private HashMap<String, String> requestHeaders;

    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Reads optionMap and sets the fields the loaders need: startUrl, an optional Referer header,
     * allowedHost and urlPattern. It must run before fetchVideoSources, fetchVideoOptions or
     * loadPlayerPage, all of which use startUrl.
     */
    private void parseOptions() {
        // Blocked keys are parsed but not applied
        if (!TextUtils.isEmpty(getOption("keys_to_block"))) {
            String keysToBlock = getOption("keys_to_block");
            String blockingDelimiter = "___";

            keysToBlock.split(blockingDelimiter);
        }

        // Start URL, referer, host and URL pattern to catch; a field left out counts as "null"
        if (!TextUtils.isEmpty(getOption("OPTION_URLS_TO_FIND"))) {
            String urlsToFind = getOption("OPTION_URLS_TO_FIND");
            String urlsToFindDelimiter = "___";
            options = (urlsToFind + "___null___null___null").split(urlsToFindDelimiter);
            startUrl = options[0];

            // The literal "null" is how an omitted field is marked, whether it comes from the
            // padding or is written out in the option.
            if (!options[1].equals("null")) {
                requestHeaders.put("Referer", options[1]);
            }

            if (!options[2].equals("null")) {
                allowedHost = options[2];
            }

            if (!options[3].equals("null")) {
                urlPattern = options[3];
            }

        } else {
            options = new String[]{};
        }

        // URLs to replace (parsed, not applied)
        if (!TextUtils.isEmpty(getOption("OPTION_URLS_TO_REPLACE"))) {
            String urlsToReplace = getOption("OPTION_URLS_TO_REPLACE");
            String urlsToReplaceDelimiter = "___";
            String[] urlsToReplaceParts = urlsToReplace.split(urlsToReplaceDelimiter);
        }
    }

    /**
     * Returns without doing anything when there is no session or remote client. Otherwise it loads
     * the media on the receiver with autoplay from position 0 and finishes this activity, so
     * playback continues only on the Cast device.
     */
    private void castMedia(MediaInfo mediaInfo){
        if (castSession == null) {
            return;
        }

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null){
            return;
        }

        remoteMediaClient.load(mediaInfo,true,0);
        finish();
    }

    /**
     * NoConnectionError is a subclass of NetworkError in Volley, so it is checked first and
     * reported as "TimeoutError: ". For example, a NoConnectionError gives "TimeoutError: "
     * followed by the error's toString(). Any unlisted type keeps the "Error: " prefix.
     */
    private void showRequestError(VolleyError error, VideoWebPlayerActivity activity) {
        String mensajeError = "Error: ";
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            mensajeError = "TimeoutError: ";
        } else if (error instanceof AuthFailureError) {
            mensajeError = "AuthFailureError: ";
        } else if (error instanceof ServerError) {
            mensajeError = "ServerError: ";
        } else if (error instanceof NetworkError) {
            mensajeError = "NetworkError: ";
        }
        mensajeError += error.toString();
        Toast.makeText(activity, mensajeError, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends a POST with no body parameters and passes the response text to
     * jsonParser.parseSources. At most the first three entries become choices. urls is sized to
     * the whole list but only its first three slots are filled, which matches the at most three
     * labels in formats, so every selectable index has a URL.
     */
    private void fetchVideoSources(final String url) {
        final StringRequest request = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        videoSources = jsonParser.parseSources(response);

                        List<CharSequence> formats = new ArrayList<CharSequence>();
                        final String[] urls = new String[videoSources.size()];

                        if (videoSources.size() >= 1){
                            formats.add(videoSources.get(0).getLabel());
                            urls[0] = videoSources.get(0).getFile();
                        }

                        if (videoSources.size() >= 2){
                            formats.add(videoSources.get(1).getLabel());
                            urls[1] = videoSources.get(1).getFile();
                        }

                        if (videoSources.size() >= 3){
                            formats.add(videoSources.get(2).getLabel());
                            urls[2] = videoSources.get(2).getFile();
                        }

                        CharSequence[] fmts = formats.toArray(new CharSequence[formats.size()]);

                        // An empty source list switches the screen to the report button and
                        // message. Otherwise a quality dialog opens and the report button is
                        // hidden.
                        if (formats.size() <= 0){
                            reportButton.setVisibility(View.VISIBLE);
                            bufferingView.setVisibility(View.GONE);
                            reportButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse("tg://resolve?domain=Vistaplay"));
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Vistaplay");
                                    // Stays null if the package lookup fails, in which case the
                                    // share text extra is null.
                                    String shareMessage = null;
                                    try {
                                        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                        String versionName = pinfo.versionName;
                                        shareMessage = "\n\n-----------------------------\nPor favor no eliminar esta información\n Device OS: Android \n Device OS version: " +
                                                Build.VERSION.RELEASE + "\n App Version: " + versionName + "\n Device Brand: " + Build.BRAND +
                                                "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER + "\n Titulo: " + videoTitle;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    startActivity(Intent.createChooser(sendIntent, "Compartir"));
                                }
                            });
                            statusText.setText("Hubo un error al obtener el vídeo. \nReporta el enlace en nuestro Telegram o Facebook");
                        }else {

                            reportButton.setVisibility(View.GONE);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(VideoWebPlayerActivity.this);
                            dialogBuilder.setTitle("Elegir calidad de vídeo");
                            // Index 0 is preselected and no item listener is set. The choice is
                            // read only when "Reproducir" is pressed, through
                            // getCheckedItemPosition, which therefore always returns a valid index
                            // into urls.
                            dialogBuilder.setSingleChoiceItems(fmts,0,null);
                            dialogBuilder.setPositiveButton("Reproducir", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    int selectedPosition = ((AlertDialog)dialogInterface).getListView().getCheckedItemPosition();
                                    playVideo(getApplicationContext(), urls[selectedPosition], videoTitle, userAgent);
                                }
                            });
                            dialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Closing the quality dialog leaves the activity through the
                                    // normal back handling.
                                    onBackPressed();
                                }
                            });
                            dialogBuilder.show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showRequestError(error, VideoWebPlayerActivity.this);
            }
        }){
            // Overridden to return an empty map, so the POST carries no form fields. The catch
            // returns null, which Volley treats as having no parameters.
            @Override
            protected Map<String, String> getParams() {
                try {
                    Map<String, String> params = new HashMap<>();

                    return params;
                } catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }
        };

        // Each call creates a new RequestQueue, using the second argument supplied by
        // Constantes.getHs().
        RequestQueue queue = Volley.newRequestQueue(this, Constantes.getHs());
        queue.add(request);
    }

    /**
     * The network read runs in FetchOptionsTask.doInBackground, and the dialog is built in
     * onPostExecute on the main thread. The url is passed through the task's constructor, not
     * through execute().
     */
    private void fetchVideoOptions(final String url){
        new FetchOptionsTask(url).execute();
    }

    /**
     * Every non-SUCCESS result code counts as unavailable and its error string is logged. The
     * SUCCESS string is logged at info level.
     */
    private boolean isPlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(resultCode));
            return false;
        } else {
            Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(resultCode));

            return true;
        }
    }

    /**
     * Returns the shared CastContext, or null when Play Services is unavailable or
     * getSharedInstance throws. The result is also stored in castContext, and playVideo calls this
     * again on every playback.
     */
    public CastContext initCastContext(Context context) {
        if (isPlayServicesAvailable()) {
            try {
                castContext = CastContext.getSharedInstance(context);
                return castContext;
            } catch (Exception e) {
                // Cast unavailable, fall through
            }
        }
        castContext = null;

        return castContext;
    }

    static {
        // Device list check; the result is not used
        HashSet<String> brokenVideoDevices = new HashSet<>();
        brokenVideoDevices.add("HTC One V");
        brokenVideoDevices.add("HTC One S");
        brokenVideoDevices.add("HTC One X");
        brokenVideoDevices.add("HTC One XL");
        brokenVideoDevices.contains(Build.MODEL);
    }

    /**
     * Returns "" when the map is null or the key is absent. A key that is present with a null
     * value, such as onPageFinished when the VIDEO_OFP extra is missing, returns null. Callers
     * test the result with TextUtils.isEmpty, which treats null as empty.
     */
    public String getOption(String str) {
        if (optionMap != null && optionMap.containsKey(str)) {
            return optionMap.get(str);
        } else {
            return "";
        }
    }

    /**
     * Each call looks the WebView up in the layout again, schedules its own 50 s timeout,
     * reapplies settings and clients, and loads startUrl with requestHeaders. The timeout, the
     * console handler and the retry dialog all call it again to reload.
     */
    private void loadPlayerPage() {
        webView = (WebView) findViewById(R.id.webView);

        // Trace starting from onCreate with retryCount 0. The first timeout reloads and the count
        // becomes 1, and the second reloads and it becomes 2. The third reloads a fourth time;
        // that load is entered with the count at 2, so it removes its own timeout, and the count
        // then becomes 3. Console-error reloads raise the count too, which can bring a later
        // expiry into the dialog branch.
        Handler timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new Runnable() {
            public void run() {

                if (!playbackHandled[0]) {
                    if (retryCount <= 2) {
                        loadPlayerPage();
                        retryCount = retryCount + 1;
                    } else {
                        // The dialog is created only once. After that retryDialog is non-null, so
                        // later expiries past the retry limit show nothing new.
                        if (retryDialog == null) {
                            try {
                                retryDialog = new AlertDialog.Builder(VideoWebPlayerActivity.this)
                                        .setTitle("¡FALLA DE CONEXIÓN!")
                                        .setMessage("El " + videoCategory + " esta demorando demasiado, inténtalo nuevamente o salga he ingrese de nuevo al evento, " +
                                                "si no se soluciona el problema informanos por nuestras redes sociales Facebook ó Telegram.")
                                        .setPositiveButton("Reintentar", (dialog, which) -> {
                                            // Reloading here does not reset retryCount, so this
                                            // load is entered with the count above 2 and its
                                            // timeout is removed at once.
                                            loadPlayerPage();
                                        })
                                        .setNegativeButton("Salir", (dialog, which) -> {
                                            if (!isFinishing())
                                                finish();
                                        }).show();
                                // Only the field is cleared. A later loadPlayerPage call looks the
                                // view up from the layout again.
                                webView = null;
                            } catch (WindowManager.BadTokenException e) {
                                Log.d("Error: ", "AlertDialog Error");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, 50000);

        // Cancels the timeout just posted above, so a load entered with the count at 2 or more has
        // no timeout of its own.
        if (retryCount >= 2) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        setTitleKey(this.titleKey);
        setSubtitleKey(this.subtitleKey);

        // Remote debugging of page content is turned on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, third-party cookies are allowed per WebView. Older versions only offer
            // the global cookie switch.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        // Pages may use file URLs, but scripts loaded from file URLs cannot read other files or
        // other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A desktop browser user agent is used for the page and the requests it makes. The
        // userAgent extra is separate and goes only to the player through playVideo.
        webSettings.setUserAgentString(
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Clearing the disk cache as well on every load means each retry fetches the page and its
        // scripts again.
        webView.clearCache(true);
        // The listener and the detector are created only on the first load and reused by every
        // reload, so reloads never stack detectors.
        if (this.gestureListener == null) {
            this.gestureListener = new GestureDetector.SimpleOnGestureListener() {
                public void onLongPress(MotionEvent motionEvent) {
                }

                // Runs the onDoubleTap option as JavaScript wrapped in an immediately invoked
                // function. It returns true so the double tap is consumed even when no script is
                // set.
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    if (!TextUtils.isEmpty(getOption("onDoubleTap"))) {
                        webView.loadUrl("javascript:(function() { " + getOption("onDoubleTap") + "})()");
                    }
                    return true;
                }

            };
        }
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this, this.gestureListener);
            this.gestureDetector.setOnDoubleTapListener(this.gestureListener);
            this.gestureDetector.setIsLongpressEnabled(true);
        }
        // The detector's result from onTouch decides whether the WebView still receives the touch.
        webView.setOnTouchListener(this);


        webView.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Reloads out of the same retries as the timeout
                if (consoleMessage.message().indexOf("Uncaught TypeError:") > -1 && retryCount <= 2) {
                    loadPlayerPage();
                    retryCount = retryCount + 1;
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            public void onLoadResource(WebView webView, String str) {
                super.onLoadResource(webView, str);
            }

            // Injects the onPageFinished option as a script. Then, 600 ms later, it clears the
            // loading flag and sets keep-screen-on on the root view. Any exception in this block
            // shows the load-error dialog.
            public void onPageFinished(WebView webView, String str) {

                try {

                    Log.d("onPageFinished", "onPageFinished1");

                    if (!TextUtils.isEmpty(getOption("onPageFinished"))) {
                        VideoWebPlayerActivity.this.webView.loadUrl("javascript:(function() { " + getOption("onPageFinished") + "})()");
                    }

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            clearLoadingFlag();
                            // keepScreenOnAgain turns keep-screen-on off and on again and removes
                            // the system UI visibility listener. The next line sets it once more,
                            // so the final state is on.
                            keepScreenOnAgain();
                            playerRoot.setKeepScreenOn(true);
                        }
                    }, 600);

                } catch (Exception e) {
                    Log.d("Error: ", "Url");
                    showLoadError();
                }
                super.onPageFinished(webView, str);

            }

            // The WebView calls this on a background thread, so work that touches views or starts
            // activities is posted to the UI thread. The request itself is never replaced and the
            // page keeps loading normally.
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                final String str = webResourceRequest.getUrl().toString();

                // An unchanged default host accepts any host
                if ((str.contains(allowedHost) || allowedHost == "vistaplay.example") && str.matches(urlPattern)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!playbackHandled[0]) {
                                playVideo(getApplicationContext(), str, videoTitle, userAgent);
                                playbackHandled[0] = true;
                                // Destroying the WebView stops the page from issuing more
                                // requests. Clearing the field makes the error dialog's handler
                                // skip destroying it a second time.
                                VideoWebPlayerActivity.this.webView.destroy();
                                VideoWebPlayerActivity.this.webView = null;
                            }
                        }
                    });
                }

                // Either substring in any requested URL opens the load-error dialog. Repeated hits
                // are absorbed because showLoadError returns while the dialog is showing.
                if (str.contains("servidor-caido") || str.contains("vistaplay-alt.example/favicon.ico") ) {
                    showLoadError();
                }

                // The default WebViewClient implementation returns null, which lets the WebView
                // fetch the resource itself.
                return super.shouldInterceptRequest(webView, str);
            }

        });
        // startUrl is "" when OPTION_URLS_TO_FIND was empty, because parseOptions then leaves it
        // unchanged.
        webView.loadUrl(startUrl, requestHeaders);
        setBufferingVisible(true);
        setLoadingFlag();
    }

    public void setTitleKey(String titleKey) {
    }

    public void setSubtitleKey(String str) {
    }

    public int getRequestedOrientation(int i) {
        return 0;
    }

    /**
     * The intent must carry extras; if it has none, getExtras returns null and the first getString
     * call throws. String extras that are missing become null fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();

        Bundle extras = this.getIntent().getExtras();
        videoUrl = extras.getString("VIDEO_URL");
        videoTitle = extras.getString("VIDEO_NOMBRE");
        userAgent = extras.getString("VIDEO_UA");
        videoType = extras.getInt("VIDEO_TIPO");
        String onPageFinishedScript = extras.getString("VIDEO_OFP");
        videoCategory = extras.getString("VIDEO_CAT");
        this.backgroundUrl = extras.getString("IMAGEN_FONDO");

        extras.clear();

        setContentView(R.layout.ht_activity_webview);
        playerRoot = findViewById(R.id.player_root);
        this.bufferingView = findViewById(R.id.exo_buffering);
        reportButton = findViewById(R.id.btn_reportar);
        statusText = findViewById(R.id.textoProgressBar);

        statusText.setText("Cargando contenido...");

        playerRoot.setSystemUiVisibility(4871);
        setRequestedOrientation(getRequestedOrientation(orientation));
        this.titleKey = "munix_player_title";
        this.subtitleKey = "munix_player_subtitle";

        // The VIDEO_URL extra becomes OPTION_URLS_TO_FIND, so the four-part "___" string that
        // parseOptions splits arrives through that extra.
        optionMap = new HashMap<String, String>();
        optionMap.put("OPTION_URLS_TO_FIND", videoUrl);
        optionMap.put("onPageFinished", onPageFinishedScript);

        this.requestHeaders = new HashMap<>();

        // The background is fetched off the main thread and shown on it
        new Thread(() -> {
        try {
            // A null or malformed background URL throws MalformedURLException, which is caught
            // here, so the layout's own background stays.
            URL url = new URL(backgroundUrl);
            InputStream inputStream = url.openConnection().getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            Drawable d = new BitmapDrawable(getResources(), bmp);
            runOnUiThread(() -> playerRoot.setBackground(d));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        }).start();
        // Both are static and may still hold values from an earlier instance, so they are reset
        // before any loader starts.
        playbackHandled[0] = false;
        retryCount = 0;

        parseOptions();

        // videoType 5 takes the POST source list, 6 the JSON quality list, and any other value the
        // WebView request interception. Each path uses the startUrl just set by parseOptions.
        if (videoType == 5) {
            fetchVideoSources(startUrl);
        } else if (videoType == 6) {
            fetchVideoOptions(startUrl);
        } else {
            loadPlayerPage();
        }
    }

    /**
     * Every key goes to the default handling. DPAD_DOWN first calls setBufferingVisible(false),
     * and back and B need no extra handling because they fall through to the same default call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_BUTTON_B) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                setBufferingVisible(false);
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button finishes the activity, and the default handling still runs afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // gestureDetector is created in loadPlayerPage before this listener is attached to the
        // WebView, so it is never null when a touch arrives.
        return gestureDetector.onTouchEvent(event);

    }

    /**
     * Runs on the main thread through runOnUiThread from playVideo. It creates the activity's
     * interstitial, starts loading it and attaches a listener. Whether the ad loads or fails, the
     * listener completes the routing that playVideo deferred: cast, or start the player intent.
     */
    static class InterstitialLoader implements Runnable {
        final VideoWebPlayerActivity activity;
        final Context context;
        final MediaInfo info;
        final Intent intent;

        static class InterstitialListener extends AdListener {

            final InterstitialLoader loader;

            InterstitialListener(InterstitialLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The cast session is read again here, at callback time. A connected session casts
                // the media, a disconnected one shows a toast and opens the local player, and no
                // session opens the local player.
                if (loader.activity.castSession != null){
                    if (loader.activity.castSession.isConnected()){
                        loader.activity.castMedia(loader.info);
                    }else {
                        Toast.makeText(loader.activity.getBaseContext(),"No disponible para cast",Toast.LENGTH_SHORT).show();
                        loader.activity.startActivity(loader.intent);
                    }
                }else {
                    loader.activity.startActivity(loader.intent);
                }
                // If the ad failed, isLoaded is false and nothing is shown, so this only finishes
                // the call sequence shared with onAdLoaded.
                loader.activity.showInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
                // Routing is the same as on failure, and the ad is shown after the player or the
                // cast has been started.
                if (loader.activity.castSession != null){
                    if (loader.activity.castSession.isConnected()){
                        loader.activity.castMedia(loader.info);
                    }else {
                        Toast.makeText(loader.activity.getBaseContext(),"No disponible para cast",Toast.LENGTH_SHORT).show();
                        loader.activity.startActivity(loader.intent);
                    }
                }else {
                    loader.activity.startActivity(loader.intent);
                }
                loader.activity.showInterstitialAd();
            }

        }

        InterstitialLoader(VideoWebPlayerActivity activity, Context context, MediaInfo info, Intent intent) {
            this.activity = activity;
            this.context = context;
            this.info = info;
            this.intent = intent;
        }

        public void run() {
            activity.interstitialAd = new InterstitialAd(context);
            activity.interstitialAd.setAdUnitId(Constantes.getPUB05());
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            activity.interstitialAd.loadAd(adRequest);
            activity.interstitialAd.setAdListener(new InterstitialLoader.InterstitialListener(this));
            // Cleared once the ad request is issued, so later playVideo calls on this instance
            // skip the ad and route playback directly.
            activity.adPending = false;
        }
    }

    public void showInterstitialAd() {
        // interstitialAd is set only by InterstitialLoader.run, so this must be called after that
        // has run.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public Void playVideo(Context context, String videoUrl, String videoName, String userAgent) {
        String contentType = "";

        if (videoUrl.contains(".m3u8")) {
            contentType = "application/x-mpegURL";
        } else {
            contentType = "video/mp4";
        }

        String videoCate = "";
        // videoCategory must be non-null here, because equals is called on it. "pelicula" and
        // "serie" get their own labels and any other value is labelled "Canal".
        if (videoCategory.equals("pelicula")){
            videoCate = "Pelicula";
        }else if (videoCategory.equals("serie")){
            videoCate = "Serie";
        }else {
            videoCate = "Canal";
        }

        // The Cast context and session are refreshed on each call, so a session connected after
        // the activity started is still used.
        castContext = initCastContext(getBaseContext());
        if (castContext != null) {
            castSession = castContext.getSessionManager().getCurrentCastSession();
        }

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoName);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, videoCate);
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, "");
        mediaMetadata.addImage(new WebImage(Uri.parse(backgroundUrl)));

        MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl)
                .setContentType(contentType)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata)
                .build();

        Intent playerIntent;
        // The player intent is null only when a connected session exists. Only the cast routes are
        // taken then, and they do not use the intent.
        if (castSession != null && castSession.isConnected()){
            playerIntent = null;
        }else {
            playerIntent = ActividadReproductor.createIntent(context, videoUrl, videoName, userAgent, videoCategory, 4);
        }

        if (adPending && Constantes.GET_PUB.equals("true")) {
            runOnUiThread(new InterstitialLoader(this, context, mediaInfo, playerIntent));
        } else if (castSession != null && castSession.isConnected()) {
            castMedia(mediaInfo);
        } else {
            // The activity finishes after launching the player, so going back from the player
            // skips this screen.
            startActivity(playerIntent);
            finish();
        }
        return null;
    }

    public void setBufferingVisible(boolean visible) {
    }


    /**
     * May be called from the WebView's background thread, so all work is posted to the UI thread.
     * The dialog is built on the first call and shown again later unless it is already showing.
     * Its OK button destroys any remaining WebView and finishes the activity.
     */
    private void showLoadError() {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (errorDialog == null) {
                    errorDialogBuilder = new AlertDialog.Builder(VideoWebPlayerActivity.this);
                    errorDialog = errorDialogBuilder.create();
                    errorDialog.setTitle("¡Se ha producido un error!");
                    errorDialog.setMessage("El contenido no se pudo cargar, es posible que el enlace este caido. Tenga en cuenta que los servidores que usamos son extrenos a nosotros no es nuestra culpa si fallan.");
                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (webView != null)
                                webView.destroy();
                            webView = null;
                            if (!isFinishing())
                                finish();
                        }
                    });
                    errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
                } else if (errorDialog.isShowing()) {
                    return;
                }

                errorDialog.show();
            }
        });
    }

    public void clearLoadingFlag() {
        if (keepScreenOn) {
            keepScreenOn = false;
        }
    }

    /**
     * Turns keep-screen-on off through releaseScreenLock, which also removes the system UI
     * visibility listener, then turns it back on. The net effect is keep-screen-on set and no
     * listener.
     */
    public void keepScreenOnAgain() {
        releaseScreenLock();
        if (playerRoot != null) {
            playerRoot.setKeepScreenOn(true);
        }
    }

    public void setLoadingFlag() {
        if (!keepScreenOn) {
            keepScreenOn = true;
        }
    }

    private void releaseScreenLock() {
        if (playerRoot != null) {
            playerRoot.setKeepScreenOn(false);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }


    /**
     * doInBackground performs a GET with a mobile user agent and returns the whole body, or null
     * on any URL or I/O error. onPostExecute turns the JSON array into a quality dialog or, when
     * parsing yields nothing, shows the report screen.
     */
    class FetchOptionsTask extends AsyncTask<String, Void, String>{

        AlertDialog.Builder dialogBuilder;
        String url = "";
        public FetchOptionsTask(String url){
            this.url = url;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url_ = new URL(this.url);

                HttpURLConnection conn = (HttpURLConnection) url_.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-agent", "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36");
                conn.setRequestProperty("Content-Type", "text/html");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined without separators. JSON
                    // bodies are unaffected by this.
                    sb.append(line);
                }
                br.close();
                return sb.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            // The answer was fetched in doInBackground; nothing is offered if that failed
            if (responseStr == null) {
                return;
            }

            try {
                // A null array from parseJsonArray leads to the report screen. A JSONException,
                // for example an entry without "url" or "name", is only logged and no dialog
                // appears.
                JSONArray jsonArray = jsonParser.parseJsonArray(responseStr);
                final String[] urlArray;
                final String[] nameArray;

                if(jsonArray != null){
                    urlArray  = new String[jsonArray.length()];
                    nameArray = new String[jsonArray.length()];
                    for(int i=0; i<jsonArray.length(); i++){
                        String url = jsonArray.getJSONObject(i).getString("url");
                        String name = jsonArray.getJSONObject(i).getString("name");

                        // Maps the source's quality names to labels, for example "hd" to "720p"
                        // and "full" to "1080p". Any unknown name becomes "Default", so several
                        // entries can share a label while keeping their own URLs.
                        if(name.equals("mobile")){
                            name = "144p";
                        } else if(name.equals("lowest")){
                            name = "240p";
                        } else if(name.equals("low")){
                            name = "360p";
                        }else if(name.equals("sd")){
                            name = "480p";
                        }else if(name.equals("hd")){
                            name = "720p";
                        }else if(name.equals("full")){
                            name = "1080p";
                        }else if(name.equals("quad")){
                            name = "2000p";
                        }else if(name.equals("ultra")){
                            name = "4000p";
                        } else {
                            name = "Default";
                        }

                        nameArray[i] = name;
                        urlArray[i] = url;
                    }

                    reportButton.setVisibility(View.GONE);
                    dialogBuilder.setTitle("Elegir calidad de vídeo");
                    // Preselecting index 0 ensures that getCheckedItemPosition on "Reproducir"
                    // returns a valid index into urlArray.
                    dialogBuilder.setSingleChoiceItems(nameArray,0,null);
                    dialogBuilder.setPositiveButton("Reproducir", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            int selectedPosition = ((AlertDialog)dialogInterface).getListView().getCheckedItemPosition();
                            playVideo(getApplicationContext(), urlArray[selectedPosition], videoTitle, userAgent);
                        }
                    });
                    dialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            onBackPressed();
                        }
                    });
                    dialogBuilder.show();

                } else {
                    reportButton.setVisibility(View.VISIBLE);
                    bufferingView.setVisibility(View.GONE);
                    reportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse("tg://resolve?domain=Vistaplay"));
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Vistaplay");
                            String shareMessage = null;
                            try {
                                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String versionName = pinfo.versionName;
                                shareMessage = "\n\n-----------------------------\nPor favor no eliminar esta información\n Device OS: Android \n Device OS version: " +
                                        Build.VERSION.RELEASE + "\n App Version: " + versionName + "\n Device Brand: " + Build.BRAND +
                                        "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER + "\n Titulo: " + videoTitle;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            startActivity(Intent.createChooser(sendIntent, "Compartir"));
                        }
                    });
                    statusText.setText("Hubo un error al obtener el vídeo. \nReporta el enlace en nuestro Telegram o Facebook");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The builder is created on the main thread before the background work starts, and
            // onPostExecute fills it in and shows it.
            dialogBuilder = new AlertDialog.Builder(VideoWebPlayerActivity.this);
        }
    }
}
