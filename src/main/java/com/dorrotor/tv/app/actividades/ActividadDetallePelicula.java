/*
 * Shows one movie's detail screen, with a banner ad and a WebView of comments, and starts playback
 * of a server the user picks. onCreate fills the views from the launching intent's extras, picks a
 * random backdrop and loads the comments page. The floating button opens a server list through
 * ServerListClickListener. A pick goes through ServerItemClickListener and possibly an
 * interstitial ad before reaching playServer, which decrypts the server URL and then casts it,
 * opens it in an external app or starts a player activity. The fields adLoadingDialog,
 * interstitialAd, videoType, posterUrl and adPending are shared with those listener classes and ad
 * callbacks. So onCreate must have run and a server pick must have created adLoadingDialog before
 * playServer is reached.
 */
package com.dorrotor.tv.app.actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class ActividadDetallePelicula extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to false by ServerListClickListener each time the server button is clicked.
     */
    static boolean serverPickerOpen;
    /**
     * Inserted as the appId parameter of the comments SDK script URL built in loadComments.
     */
    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";
    /**
     * baseUrl + moviePath + "?id=" + the encoded title forms the address the comments thread is
     * keyed on; baseUrl is also the origin given to the inline comments page.
     */
    public static String baseUrl = "http://www.movieportal.example";
    public static String moviePath = "/pelicula";
    /**
     * Looked up again by playServer whenever getCastContext returns a context; it stays null while
     * casting is unavailable, and playback is then local.
     */
    private CastSession castSession;
    WebView commentsView;
    /**
     * Holds the most recent popup window, stacked over the comments inside webviewFrame by
     * PopupChromeClient.
     */
    WebView popupView;
    private FrameLayout webviewFrame;
    /**
     * Base64 of the title, kept so PageWebViewClient can reload the same comments thread after the
     * login popup closes.
     */
    private String encodedPageData;
    private ProgressBar loadingBar;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Created in onCreate; the ad callbacks in playServer only dismiss it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Created fresh on each server pick by ServerItemClickListener and dismissed by
     * ServerItemAdListener or playServer, so it must exist before playServer runs.
     */
    ProgressDialog adLoadingDialog;
    private AdView adView;
    /**
     * Replaced on every ad request, from ServerItemClickListener (PUB04) or playServer (PUB05);
     * showInterstitialAd acts on whichever was set last.
     */
    InterstitialAd interstitialAd;
    /**
     * True until playServer requests its own interstitial for the first time; later plays in this
     * activity skip that second ad.
     */
    private boolean adPending = true;
    /**
     * Taken from the chosen server's "tipo": 0 uses the native player or cast, 1 an external app,
     * any other value the web player.
     */
    int videoType = 0;
    /**
     * Backdrop chosen at random in onCreate, and reused as the cast image and the web player
     * background; it stays "" if the image list can't be read.
     */
    String posterUrl = "";
    /**
     * Decrypts the "url" and "onPageFinished" fields of a server entry in playServer.
     */
    TokenEncoder textCodec = new TokenEncoder();
    private CastContext castContext = null;

    /**
     * Loads the media on the receiver with autoplay, starting at 0 ms, and returns silently if
     * there is no session or no remote client.
     */
    private void castMedia(MediaInfo mediaInfo) {
        CastSession session = this.castSession;
        if (session == null) {
            return;
        }

        RemoteMediaClient client = session.getRemoteMediaClient();
        if (client == null) {
            return;
        }

        client.load(mediaInfo, true, 0L);
    }

    /**
     * Resets the WebView settings on every call and then loads an inline page that pulls in the
     * comments SDK for pageId. It is called once from onCreate and again each time the plugin's
     * close-popup page finishes.
     */
    private void loadComments(String pageId) {
        this.commentsView.setWebViewClient(new PageWebViewClient());
        this.commentsView.setWebChromeClient(new PopupChromeClient());
        this.commentsView.getSettings().setJavaScriptEnabled(true);
        this.commentsView.getSettings().setDomStorageEnabled(true);
        // With JavaScript allowed to open windows and multiple windows supported, the plugin's
        // popups are routed to PopupChromeClient.onCreateWindow rather than replacing this page.
        this.commentsView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.commentsView.getSettings().setSupportMultipleWindows(true);
        this.commentsView.getSettings().setSupportZoom(false);
        this.commentsView.getSettings().setBuiltInZoomControls(false);
        this.commentsView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content is never allowed: the plugin and its SDK come over https, and
            // third-party cookies let the plugin run inside the local page.
            this.commentsView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.commentsView, true);
        }

        // The markup asks for 10 posts, full width, the mobile layout and newest-first order; the
        // thread is keyed by data-href, so each encoded title gets its own thread.
        String html = "<!doctype html> <html lang=\"es\"> <head></head> <body> <div id=\"fb-root\"></div> <script>(function(d, s, id) { var js, fjs = d.getElementsByTagName(s)[0]; if (d.getElementById(id)) return; js = d.createElement(s); js.id = id; js.src = \"https://connect.facebook.net/es_LA/sdk.js#xfbml=1&version=v2.8&appId=" + facebookAppId + "\"; fjs.parentNode.insertBefore(js, fjs); }(document, 'script', 'facebook-jssdk'));</script> <div class=\"fb-comments\" data-href=\"" + baseUrl + moviePath + "?id=" + pageId + "\" data-numposts=\"10\" data-width=\"100%\" data-mobile=\"true\" data-order-by=\"reverse_time\"></div> </body> </html>";
        // Using baseUrl as the base gives the inline HTML that origin; the SDK is loaded over
        // https whatever that origin's scheme.
        this.commentsView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        // Keeps the view at least 200 px tall while the plugin is still rendering.
        this.commentsView.setMinimumHeight(200);
    }

    /**
     * The options menu is rebuilt afterwards so it reflects
     * the loading state.
     */
    private void setLoadingVisible(boolean visible) {
        ProgressBar bar;
        int visibility;
        if (visible) {
            bar = this.loadingBar;
            visibility = View.VISIBLE;
        } else {
            bar = this.loadingBar;
            visibility = View.GONE;
        }

        bar.setVisibility(visibility);
        // Invalidating the menu makes onCreateOptionsMenu/onPrepareOptionsMenu run again.
        this.invalidateOptionsMenu();
    }

    private boolean checkGooglePlayServices() {
        // Status 0 means success; any other code is logged as an error and reported as false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != 0) {
            Log.e("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(status));
            return false;
        }
        Log.i("checkGooglePlayServices", GooglePlayServicesUtil.getErrorString(status));
        return true;
    }

    /**
     * Stores and returns null when Play Services are unavailable or getSharedInstance throws, so
     * callers treat null as "no casting".
     */
    public CastContext getCastContext(Context context) {
        if (checkGooglePlayServices()) {
            try {
                this.castContext = CastContext.getSharedInstance(context);
                return this.castContext;
            } catch (Exception e) {
                // cast is unavailable; the context is cleared below
            }
        }

        this.castContext = null;
        return this.castContext;
    }

    /**
     * Plays entry which of serversJson; it is the same index the dialog in ServerListClickListener
     * showed. Each entry needs an encrypted "url", an integer "tipo" and an encrypted
     * "onPageFinished". If any parse or decrypt step throws, the trace is printed and the method
     * returns without playing.
     */
    public void playServer(String serversJson, String title, String userAgent, int which) {
        try {
            JSONArray servers = new JSONArray(serversJson);
            servers.getJSONObject(which).get("url").toString();
            // A non-integer "tipo" throws NumberFormatException, which ends in the generic catch
            // below.
            this.videoType = Integer.parseInt(servers.getJSONObject(which).get("tipo").toString());
            String videoUrl = new String(this.textCodec.decrypt(servers.getJSONObject(which).get("url").toString()));
            String onPageFinished = new String(this.textCodec.decrypt(servers.getJSONObject(which).get("onPageFinished").toString()));
            // The type comes from the decrypted URL: one containing ".m3u8", such as
            // ".../index.m3u8", is sent as HLS; anything else as MP4.
            String contentType = "application/x-mpegURL";
            if (!videoUrl.contains(".m3u8")) {
                contentType = "video/mp4";
            }

            Intent intent = null;
            // castSession is refreshed only when a context exists; otherwise it keeps its previous
            // value.
            this.castContext = this.getCastContext(this);
            if (this.castContext != null) {
                this.castSession = this.castContext.getSessionManager().getCurrentCastSession();
            }

            // The cast metadata carries the title, "Pelicula" as subtitle and posterUrl as the
            // image.
            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metadata.putString("com.google.android.gms.cast.metadata.TITLE", title);
            metadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", "Pelicula");
            metadata.putString("com.google.android.gms.cast.metadata.ALBUM_ARTIST", "");
            metadata.addImage(new WebImage(Uri.parse(this.posterUrl)));
            MediaInfo.Builder mediaBuilder = new MediaInfo.Builder(videoUrl);
            mediaBuilder.setContentType(contentType);
            mediaBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
            mediaBuilder.setMetadata(metadata);
            MediaInfo mediaInfo = mediaBuilder.build();
            // The native player intent is built unless a connected cast session takes the media; a
            // non-zero type replaces it below.
            if (this.castSession == null || !this.castSession.isConnected()) {
                intent = ActividadReproductor.createIntent(this, videoUrl, title, userAgent, "pelicula", this.videoType);
            }

            // type 1 opens the stream in an external app, any other non-zero type uses the web player
            if (this.videoType != 0) {
                if (this.videoType == 1) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    viewIntent.setData(Uri.parse(videoUrl));
                    this.startActivity(viewIntent);
                    // The external-app path dismisses the pick dialog itself and returns before
                    // any interstitial logic, so this type never shows the second ad.
                    if (this.adLoadingDialog.isShowing()) {
                        this.adLoadingDialog.dismiss();
                    }
                    return;
                }

                // The web player also receives the decrypted onPageFinished script, the category
                // and the backdrop for its background.
                intent = new Intent(this, VideoWebPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("VIDEO_URL", videoUrl);
                bundle.putString("VIDEO_NOMBRE", title);
                bundle.putString("VIDEO_UA", userAgent);
                bundle.putInt("VIDEO_TIPO", this.videoType);
                bundle.putString("VIDEO_OFP", onPageFinished);
                bundle.putString("VIDEO_CAT", "pelicula");
                bundle.putString("IMAGEN_FONDO", this.posterUrl);
                intent.putExtras(bundle);
                // putExtras copies the entries into the intent, so clearing the bundle afterwards
                // leaves the intent's extras intact.
                bundle.clear();
            }

            // With ads on, the first pick shows the PUB04 ad from ServerItemClickListener, and its
            // close leads here to a PUB05 ad. Later picks skip this branch because adPending is
            // false.
            if (this.adPending && Constantes.GET_PUB.equals("true")) {
                this.interstitialAd = new InterstitialAd(this);
                this.interstitialAd.setAdUnitId(Constantes.getPUB05());
                Thread.sleep(50L);
                AdRequest adRequest = new AdRequest.Builder().build();
                this.interstitialAd.loadAd(adRequest);
                // The callbacks run later, so the chosen intent is captured in a final local for
                // them.
                final Intent playIntent = intent;
                this.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Casting is tried only for type 0 and only when castSession.isConnected() returns
                        // true; otherwise a toast is shown and the local intent starts.
                        if (ActividadDetallePelicula.this.castSession != null && ActividadDetallePelicula.this.videoType == 0) {
                            if (ActividadDetallePelicula.this.castSession.isConnected()) {
                                ActividadDetallePelicula.this.castMedia(mediaInfo);
                                return;
                            }

                            Toast.makeText(ActividadDetallePelicula.this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                        }

                        ActividadDetallePelicula.this.startActivity(playIntent);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // On a failed ad, playback goes ahead straight away with the same
                        // cast-or-intent choice as onAdClosed.
                        ActividadDetallePelicula.this.showInterstitialAd();
                        if (ActividadDetallePelicula.this.loadingDialog.isShowing()) {
                            ActividadDetallePelicula.this.loadingDialog.dismiss();
                        }

                        if (ActividadDetallePelicula.this.castSession != null && ActividadDetallePelicula.this.videoType == 0) {
                            if (ActividadDetallePelicula.this.castSession.isConnected()) {
                                ActividadDetallePelicula.this.castMedia(mediaInfo);
                                return;
                            }

                            Toast.makeText(ActividadDetallePelicula.this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                        }

                        ActividadDetallePelicula.this.startActivity(playIntent);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Only shows the ad; playback waits for onAdClosed.
                        ActividadDetallePelicula.this.showInterstitialAd();
                        if (ActividadDetallePelicula.this.loadingDialog.isShowing()) {
                            ActividadDetallePelicula.this.loadingDialog.dismiss();
                        }
                    }
                });
                // Cleared as soon as the request is made, whether or not the ad ever loads.
                this.adPending = false;
            } else {
                // No second ad: playback starts at once with the same cast-or-intent choice the
                // callbacks use.
                if (this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }

                if (this.castSession != null && this.videoType == 0) {
                    if (this.castSession.isConnected()) {
                        this.castMedia(mediaInfo);
                        return;
                    }

                    Toast.makeText(this, "No disponible para cast", Toast.LENGTH_SHORT).show();
                }

                this.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detail);
        // The banner is built in code and placed in the R.id.adView LinearLayout.
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.setAdUnitId(Constantes.getPUB02());
        AdRequest adRequest = new AdRequest.Builder().build();
        if (this.adView.getAdSize() != null || this.adView.getAdUnitId() != null) {
            this.adView.loadAd(adRequest);
        }
        ((LinearLayout) this.findViewById(R.id.adView)).addView(this.adView);
        // Each callback logs its own digit under tag "admob b": 1 loaded, 2 failed (followed by
        // the code), 3 opened, 4 clicked, 5 left app, 6 closed.
        this.adView.setAdListener(new AdListener() {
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

        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.collapsingToolbar = (CollapsingToolbarLayout) this.findViewById(R.id.collapsing_toolbar);
        this.collapsingToolbar.setCollapsedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Collapsed);
        this.collapsingToolbar.setExpandedTitleTextAppearance(R.style.TextAppearance_MyApp_Title_Expanded);
        // BIO, DURACION and PUNTUACION must be present, and the last two numeric, because
        // length(), parseInt and parseFloat are called on them below. DURACION is in seconds and
        // is shown as whole minutes, for example 5430 → 90 min.
        Bundle extras = this.getIntent().getExtras();
        String title = extras.getString("NOMBRE");
        String bio = extras.getString("BIO");
        String posterImage = extras.getString("IMAGEN");
        String images = extras.getString("IMAGENES");
        String videoServers = extras.getString("URLVIDEO");
        String director = extras.getString("DIRECTOR");
        String castMembers = extras.getString("ELENCO");
        String genres = extras.getString("GENEROS");
        String year = extras.getString("ANIO");
        String rating = extras.getString("PUNTUACION");
        String duration = extras.getString("DURACION");
        extras.getString("OFP");
        extras.clear();
        this.collapsingToolbar.setTitle(title);
        this.appBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar_layout);
        // The listener tracks whether the bar is fully collapsed and sets the title on each state
        // change.
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean titleShown = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // The scroll range is read on the first callback only, once the layout has been
                // measured.
                if (this.scrollRange == -1) {
                    this.scrollRange = layout.getTotalScrollRange();
                }

                // Fully collapsed means the offset equals minus the range, for example range 420
                // with offset -420.
                if (this.scrollRange + verticalOffset == 0) {
                    ActividadDetallePelicula.this.collapsingToolbar.setTitle(title);
                    this.titleShown = true;
                } else if (this.titleShown) {
                    ActividadDetallePelicula.this.collapsingToolbar.setTitle(title);
                    this.titleShown = false;
                }
            }
        });
        FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.fab);
        this.loadingDialog = new ProgressDialog(this);
        // The click listener keeps the raw server JSON and title, and parses them only when the
        // button is pressed.
        fab.setOnClickListener(new ServerListClickListener(this, videoServers, title));
        ((TextView) this.findViewById(R.id.movieGenres)).setText(Html.fromHtml("<b>G\u00e9nero:</b> " + genres));
        ((TextView) this.findViewById(R.id.movieDirector)).setText(Html.fromHtml("<b>Director:</b> " + director));
        TextView castView = (TextView) this.findViewById(R.id.movieElenco);
        StringBuilder castText = new StringBuilder();
        castText.append("Elenco: ");
        castText.append(castMembers);
        // Long cast lists are cut to 185 characters plus "... " (4), so "Ver más" (7) occupies 189
        // to 196.
        if (castText.length() > 185) {
            String shortText = castText.substring(0, 185) + "... ";
            String fullText = castText.toString() + " ";
            SpannableString collapsedText = new SpannableString(shortText + "Ver m\u00e1s");
            collapsedText.setSpan(new ExpandTextSpan(fullText, castView, collapsedText), 189, 196, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            collapsedText.setSpan(new ForegroundColorSpan(Color.BLUE), 189, 196, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Characters 0–7 are "Elenco:", so only the label is bold.
            collapsedText.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
            castView.setText(collapsedText);
        } else {
            SpannableString castSpannable = new SpannableString(castText.toString());
            castSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
            castView.setText(castSpannable);
        }

        castView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView descriptionView = (TextView) this.findViewById(R.id.descripcion);
        // A bio over 300 characters is cut to 300 plus "... " (4), so the 7-character "Ver más"
        // link spans 304 to 311. A 450-character bio shows 300 characters and the link.
        if (bio.length() > 300) {
            String shortBio = bio.substring(0, 300) + "... ";
            String fullBio = bio + " ";
            SpannableString collapsedBio = new SpannableString(shortBio + "Ver m\u00e1s");
            collapsedBio.setSpan(new ExpandDescriptionSpan(fullBio, descriptionView, collapsedBio), 304, 311, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            collapsedBio.setSpan(new ForegroundColorSpan(Color.BLUE), 304, 311, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setText(collapsedBio);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            descriptionView.setText(Html.fromHtml(bio));
        }

        ((TextView) this.findViewById(R.id.movieAnio)).setText(Html.fromHtml("<b>" + year + "</b>"));
        ((TextView) this.findViewById(R.id.movieDuracion))
                .setText(Html.fromHtml("<b>" + TimeUnit.SECONDS.toMinutes(Integer.parseInt(duration.toString()))
                + " min</b>"));
        ((RatingBar) this.findViewById(R.id.movieRating)).setRating(Float.parseFloat(rating));

        try {
            JSONArray imageList = new JSONArray(images);
            // With an empty array nextInt(1) gives 0 and getString(0) throws, so posterUrl stays
            // "" and neither image is loaded.
            String backdropUrl = this.posterUrl = imageList.getString(new Random().nextInt(imageList.length() == 0 ? 1 : imageList.length()));
            ImageView backdropView = (ImageView) this.findViewById(R.id.image);
            ImageView posterView = (ImageView) this.findViewById(R.id.moviePoster);
            // Picasso fetches both images in the background and fills the views when they arrive.
            Picasso.get().load(backdropUrl).into(backdropView);
            Picasso.get().load(posterImage).into(posterView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.commentsView = (WebView) this.findViewById(R.id.commentsView);
        this.webviewFrame = (FrameLayout) this.findViewById(R.id.webview_frame);
        this.loadingBar = (ProgressBar) this.findViewById(R.id.progressBar);
        this.loadingBar.setVisibility(View.VISIBLE);
        // The bar stays visible until the first comments page finishes or fails with an SSL error.
        this.setLoadingVisible(true);

        try {
            // Flag 0 is Base64.DEFAULT; the result becomes the thread id passed to loadComments.
            this.encodedPageData = Base64.encodeToString(title.getBytes("UTF-8"), 0);
            this.loadComments(this.encodedPageData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts as back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the ad only when interstitialAd.isLoaded() returns true. Requires interstitialAd to have been
     * created by playServer or ServerItemClickListener.
     */
    public void showInterstitialAd() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Opens the comments plugin's popup windows, such as its login, as extra WebViews stacked over
     * the comments, and removes them when they close.
     */
    class PopupChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            ActividadDetallePelicula activity = ActividadDetallePelicula.this;
            // The application context lets the popup outlive a single window request without
            // holding the activity.
            activity.popupView = new WebView(activity.getApplicationContext());
            activity.popupView.setVerticalScrollBarEnabled(false);
            activity.popupView.setHorizontalScrollBarEnabled(false);
            activity.popupView.setWebViewClient(activity.new PageWebViewClient());
            // Sharing this client lets a popup open further popups and close itself through
            // onCloseWindow.
            activity.popupView.setWebChromeClient(this);
            activity.popupView.getSettings().setJavaScriptEnabled(true);
            activity.popupView.getSettings().setDomStorageEnabled(true);
            activity.popupView.getSettings().setSupportZoom(false);
            activity.popupView.getSettings().setBuiltInZoomControls(false);
            activity.popupView.getSettings().setSupportMultipleWindows(true);
            activity.popupView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            activity.webviewFrame.addView(activity.popupView);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(activity.popupView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // The popup closed itself (e.g. after the login): it goes, showing the comments again.
            ActividadDetallePelicula.this.webviewFrame.removeView(window);
            window.destroy();
        }
    }

    /**
     * Used for the comments view and for every popup.
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Uri.parse(url).getHost();
            // Any finished page, popups included, hides the loading bar.
            ActividadDetallePelicula.this.setLoadingVisible(false);
            // the comments plugin closes its login popup through this page; reload the comments afterwards
            if (url.contains("/plugins/close_popup.php?reload")) {
                // After 600 ms, on a handler bound to the main thread, the comments page is
                // reloaded with the same encoded title, so the thread reflects the new login.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActividadDetallePelicula.this.loadComments(ActividadDetallePelicula.this.encodedPageData);
                    }
                }, 600L);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // An SSL error hides the loading bar just as a finished page would.
            ActividadDetallePelicula.this.setLoadingVisible(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs whose host is m.facebook.com load inside the WebView. Any other URL, or
            // one with no host, returns true and is dropped, since nothing else handles it.
            return !"m.facebook.com".equals(Uri.parse(url).getHost());
        }
    }

}
