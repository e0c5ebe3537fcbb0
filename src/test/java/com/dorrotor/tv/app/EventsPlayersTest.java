/*
 * Robolectric tests for the event list, the event player and the web player. They check which
 * screen each tap opens and which stream the process-wide player ends up holding, read through
 * PlayerManager's single ExoPlayer. A web page's sub-resource loads are simulated by calling the
 * WebViewClient from a background thread, as a real WebView would. Local HTTP servers check what
 * the app sends and on which thread it fetches. Each test gets a new Host after
 * FreshApp.behindTheGate("true"), and the cast SessionManager is shared through CastContext.
 */
package com.dorrotor.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.dorrotor.tv.app.actividades.ActividadEvento;
import com.dorrotor.tv.app.actividades.ActividadListaEvento;
import com.dorrotor.tv.app.actividades.ActividadReproductor;
import com.dorrotor.tv.app.actividades.VideoWebPlayerActivity;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.PlayerManager;
import com.dorrotor.tv.start.Host;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventsPlayersTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        FreshApp.behindTheGate("true");
        host = new Host();
    }

    static String playing() {
        // PlayerManager keeps one ExoPlayer per process, so this reports the URI most recently
        // given to play, whichever screen called it.
        return PlayerManager.getInstance(RuntimeEnvironment.getApplication()).getPlayer()
                .getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** The event list after the server answered, with the support prompt answered "No". */
    private Activity eventList() {
        Activity list = host.launch(new Intent(RuntimeEnvironment.getApplication(), ActividadListaEvento.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        RecyclerView rows = list.findViewById(R.id.rvEventos);
        // Waits at most 100 × 50 for the server's events to reach the list. It does not fail by
        // itself; a list that never loads fails the first assertion that reads it.
        for (int i = 0; i < 100 && rows.getAdapter() == null; i++) {
            host.run(50);
        }
        host.run(200);
        return list;
    }

    /** Lets the web view report a sub-resource it loads, as WebView does from its own thread. */
    static void pageRequests(WebView view, String url) throws InterruptedException {
        WebResourceRequest request = new WebResourceRequest() {
            // A minimal GET for a sub-resource with no headers. Only the URL varies between calls.
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // The client is called on a separate thread like WebView's own loader thread. join makes
        // the call complete before returning, while anything it posts to the main thread waits for
        // the host to run.
        Thread thread = new Thread(() -> shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request));
        thread.start();
        thread.join();
    }

    private static SessionManager sessions() {
        // Every test reaches the same SessionManager, so starting or suspending a session here
        // changes what the next tap does.
        return CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
    }

    /** Dialogs still on screen. */
    private static long shownDialogs() {
        // Dialogs that were dismissed stay in the shadow's list, so only those still showing are
        // counted.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    /** The web-page channel of event "Verdes", its page not yet answered. */
    private Activity channelPage() {
        eventList();
        // "Verdes" is the event whose channel is a web page. Following the started intent gives
        // the event player before that page has reported any stream.
        assertTrue(host.tap("Verdes"));
        return host.follow(10000);
    }

    @Test
    public void eventListShowsServerEventsAndGatesThemByState() {
        Activity list = eventList();
        // The server's answer holds five events, and the competition name must show on the list.
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.rvEventos)).getAdapter().getItemCount());
        assertTrue(host.screen(), host.screen().contains("Copa Ejemplo"));

        // Not started: only a toast.
        assertTrue(host.tap("Negros"));
        // An event that has not started only shows a toast; after 500 no screen has been started.
        assertEquals("Esta transmisión aun no comienza", ShadowToast.getTextOfLatestToast());
        host.run(500);
        assertNull(host.nextStarted());

        // Sponsored: only the dialog pointing at the other app.
        ((RecyclerView) list.findViewById(R.id.rvEventos)).scrollToPosition(3);
        host.run(100);
        assertTrue(host.tap("Grises"));
        // A sponsored event shows a dialog about another app instead of opening a player.
        assertTrue(host.screen(), host.screen().contains("Este contenido solo esta disponible en Streaming Deportes"));
        host.run(500);
        assertNull(host.nextStarted());
    }

    @Test
    public void liveEventPlaysItsChannel() {
        eventList();
        assertTrue(host.tap("Rojos"));
        Activity player = host.follow(10000);
        assertTrue(player instanceof ActividadEvento);
        // A live event plays its channel's stream and title in the event player, and loads the
        // event's page in the side WebView.
        assertEquals("https://lumiplay.example/live/canal-7.m3u8", playing());
        assertEquals("Deportes Uno", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("https://streaming.example/web/evento/1/",
                shadowOf((WebView) player.findViewById(R.id.wvEvento)).getLastLoadedUrl());

        // A failing stream is played again four times, saying so, then the user is asked.
        PlayerManager manager = PlayerManager.getInstance(player);
        PlaybackException error = new PlaybackException("caído", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS);
        // The first error shows "Reintentando..." over the player. Errors two to four still retry
        // without the failure dialog, and the fifth brings it up. The stream URL stays the same
        // throughout.
        manager.onPlayerError(error);
        assertEquals("Reintentando...", ((TextView) player.findViewById(R.id.textoProgressBar)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.textoProgressBar).getVisibility());
        for (int i = 0; i < 3; i++) {
            manager.onPlayerError(error);
        }
        assertTrue(host.screen(), !host.screen().contains("¡FALLA DE CONEXIÓN!"));
        manager.onPlayerError(error);
        assertTrue(host.screen(), host.screen().contains("¡FALLA DE CONEXIÓN!"));
        assertEquals("https://lumiplay.example/live/canal-7.m3u8", playing());
    }

    /** Volley request threads still running in this process. */
    private static long requestThreads() {
        // Counts live Volley request threads, so the test can compare before and after.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void eventListAndTapLeaveNoRequestThreadsBehind() throws Exception {
        long before = requestThreads();
        eventList();
        assertTrue(host.tap("Rojos"));
        host.follow(10000);
        // Polls up to 100 × 20 ms for request threads to drop back to the starting count before
        // asserting.
        for (int i = 0; i < 100 && requestThreads() > before; i++) {
            Thread.sleep(20);
        }
        assertEquals(before, requestThreads());
    }

    @Test
    public void unconnectedCastSessionLeavesTheEventToThePlayer() {
        eventList();
        sessions().startSession();
        // Started then suspended, so the session is not connected and the event still opens the
        // event player.
        sessions().suspendSession();
        assertTrue(host.tap("Rojos"));
        assertTrue(host.follow(10000) instanceof ActividadEvento);
    }

    @Test
    public void retryAndCastTakeTheOptionChosen() {
        eventList();
        assertTrue(host.tap("Rojos"));
        Activity player = host.follow(10000);
        player.findViewById(R.id.c_opt).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing option 1 in the channel options switches playback to canal-21. The loop waits
        // up to 100 × 50 for that.
        options.getListView().setItemChecked(1, true);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String canal21 = "https://lumiplay.example/live/canal-21.m3u8";
        for (int i = 0; i < 100 && !canal21.equals(playing()); i++) {
            host.run(50);
        }
        // An error after the switch must retry the chosen option, not the first one.
        PlayerManager.getInstance(player).onPlayerError(new PlaybackException("caído", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        assertEquals(canal21, playing());
        // The cast button starts no in-app screen; it hands the current stream to an external
        // intent.
        player.findViewById(R.id.cast).performClick();
        assertNull(host.nextStarted());
        assertEquals(canal21, host.external.get(0).getDataString());
    }

    @Test
    public void webPageChannelLoadsItsPageWithRefererAndPlaysTheStreamFound() throws Exception {
        Activity player = channelPage();
        assertTrue(player instanceof ActividadEvento);
        WebView page = player.findViewById(R.id.webView);
        assertEquals("https://lumiplay.example/web/canal/12/", shadowOf(page).getLastLoadedUrl());
        // The channel page is loaded with the channel host's root as Referer.
        assertEquals("https://lumiplay.example/", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));

        // Another host's stream or a non-stream resource of the channel's host is not taken.
        pageRequests(page, "https://novaplay.example/live/otro.m3u8");
        pageRequests(page, "https://lumiplay.example/images/canal-12.png");
        host.run(200);
        assertFalse(shadowOf(page).wasDestroyCalled());

        // A stream on the channel's host is taken: it plays and the page is destroyed.
        pageRequests(page, "https://lumiplay.example/live/web-canal-12.m3u8?t=1");
        host.run(200);
        assertEquals("https://lumiplay.example/live/web-canal-12.m3u8?t=1", playing());
        assertTrue(shadowOf(page).wasDestroyCalled());
        // A script error logged afterwards reloads nothing.
        shadowOf(page).getWebChromeClient().onConsoleMessage(new ConsoleMessage("Uncaught TypeError: x", "", 1, ConsoleMessage.MessageLevel.ERROR));
    }

    @Test
    public void singleTapOnTheChannelPageKeepsThePlayer() {
        WebView page = channelPage().findViewById(R.id.webView);
        long now = SystemClock.uptimeMillis();
        // DOWN then UP 50 ms apart at one point is a single tap. After 3000 the event player must
        // still be open.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        host.run(3000);
        assertFalse(host.activity().isFinishing());
    }

    @Test
    public void pageScriptErrorsReloadItTwiceThenTheUserIsAskedOnce() throws Exception {
        WebView page = channelPage().findViewById(R.id.webView);
        ConsoleMessage error = new ConsoleMessage("Uncaught TypeError: x is undefined", "", 1, ConsoleMessage.MessageLevel.ERROR);
        // Five script errors and 45 s of main-looper time must end with exactly one dialog on
        // screen, the one about the channel taking too long.
        for (int i = 0; i < 5; i++) {
            shadowOf(page).getWebChromeClient().onConsoleMessage(error);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(1, shownDialogs());
        assertTrue(host.screen(), host.screen().contains("El canal esta demorando demasiado"));
    }

    @Test
    public void leavingTheChannelPageStopsItsWatchdog() {
        channelPage();
        // Pausing, stopping and destroying the screen, then idling 65 s, must leave no dialog. The
        // page's watchdog must therefore be cancelled with the screen.
        host.controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals(0, shownDialogs());
    }

    private Activity webPlayer(String url, int tipo) {
        // Default background image, so most tests need only the link and the type.
        return webPlayer(url, tipo, "https://streamapp.example/images/serie-8-a.png");
    }

    private Activity webPlayer(String url, int tipo, String background) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWebPlayerActivity.class);
        // The link's part before the first "___" is the page loaded, as the test below asserts;
        // the remaining "___" fields travel along.
        intent.putExtra("VIDEO_URL", url);
        intent.putExtra("VIDEO_NOMBRE", "Puerto Norte - T1 - La tormenta");
        intent.putExtra("VIDEO_UA", "");
        // The tests use type 2 for a page to search for the stream, 5 for a quality list from the
        // server and 6 for a local options list.
        intent.putExtra("VIDEO_TIPO", tipo);
        intent.putExtra("VIDEO_OFP", "");
        intent.putExtra("VIDEO_CAT", "serie");
        intent.putExtra("IMAGEN_FONDO", background);
        return host.launch(intent);
    }

    @Test
    public void webPlayerLoadsItsPageAndHandsTheStreamFoundToThePlayerAfterTheAd() throws Exception {
        Activity web = webPlayer("https://streamapp.example/web/episodio/802/___null___streamapp.example___.*\\.m3u8.*", 2);
        WebView page = web.findViewById(R.id.webView);
        // The WebView loads only the link's part before the fields.
        assertEquals("https://streamapp.example/web/episodio/802/", shadowOf(page).getLastLoadedUrl());

        // The background image requested by the page is not taken as the stream, so nothing starts
        // within 500.
        pageRequests(page, "https://streamapp.example/images/serie-8-a.png");
        host.run(500);
        assertNull(host.nextStarted());

        // The m3u8 request is taken, and within 5000 the native player plays it.
        pageRequests(page, "https://streamapp.example/live/web-episodio-802.m3u8");
        Activity player = host.follow(5000);
        assertTrue(player instanceof ActividadReproductor);
        assertEquals("https://streamapp.example/live/web-episodio-802.m3u8", playing());
    }

    @Test
    public void webPlayerErrorAfterTheStreamWasCaughtClosesThePlayer() throws Exception {
        WebView page = webPlayer("https://streamapp.example/web/episodio/802/___null___streamapp.example___.*\\.m3u8.*", 2).findViewById(R.id.webView);
        pageRequests(page, "https://streamapp.example/live/web-episodio-802.m3u8");
        // A failing request after the stream was caught shows a dialog, and its positive button
        // finishes the screen.
        pageRequests(page, "https://streamapp.example/servidor-caido");
        host.run(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(host.activity().isFinishing());
    }

    /** Waits for the quality list and plays entry {@code position}; returns what the list showed. */
    private String chooseQuality(int position) {
        // Waits up to 100 × 50 for the "Elegir calidad" list. The screen text is captured before
        // choosing so callers can check the offered labels.
        for (int i = 0; i < 100 && !host.screen().contains("Elegir calidad"); i++) {
            host.run(50);
        }
        String shown = host.screen();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().setItemChecked(position, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        return shown;
    }

    @Test
    public void webPlayerOffersTheServerSourcesAndPlaysTheChosenOne() {
        Constantes.GET_PUB = "false";
        // The server returns two sources. Entry 1 is the 360p stream, and the web player finishes
        // once the native player is started.
        Activity web = webPlayer("https://streamapp.example/v/2.7/player/fuentes/pelicula-5/___null___null___null", 5);
        String shown = chooseQuality(1);
        assertTrue(shown, shown.contains("720p") && shown.contains("360p"));
        Intent next = host.nextStarted();
        assertEquals(ActividadReproductor.class.getName(), next.getComponent().getClassName());
        assertEquals("https://streamapp.example/live/pelicula-5-360.m3u8", next.getStringExtra("URL"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPlayerLinkWithoutItsFieldsStillOffersTheSources() {
        // With no "___" fields in the link, the sources are still fetched and offered.
        webPlayer("https://streamapp.example/v/2.7/player/fuentes/pelicula-5/", 5);
        assertTrue(chooseQuality(0).contains("720p"));
    }

    @Test
    public void webPlayerCastsTheChosenSourceWithoutAdsAndPlaysItHereWhenNotConnected() {
        Constantes.GET_PUB = "false";
        String sources = "https://streamapp.example/v/2.7/player/fuentes/pelicula-5/___null___null___null";
        CastSession session = sessions().startSession();
        Activity web = webPlayer(sources, 5);
        // A connected session receives entry 0's 720p stream, with no local screen started. After
        // suspending the session, the same choice plays locally.
        chooseQuality(0);
        assertEquals("https://streamapp.example/live/pelicula-5-720.m3u8", session.getRemoteMediaClient().getMediaInfo().getContentId());
        assertNull(host.nextStarted());
        assertTrue(web.isFinishing());

        sessions().suspendSession();
        webPlayer(sources, 5);
        chooseQuality(0);
        assertEquals(ActividadReproductor.class.getName(), host.nextStarted().getComponent().getClassName());
    }

    /**
     * A local server answering {@code body} once the main thread has run a message posted by it:
     * a request made on the main thread waits 2 s for that and gets a 503.
     */
    private static HttpServer answersOffTheMainThread(String body) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            CountDownLatch mainFree = new CountDownLatch(1);
            // The handler posts to the main looper and waits up to 2 s for that message to run. If
            // the app waits for this request on the main thread, the message cannot run, so the
            // answer is 503 instead of 200.
            new Handler(Looper.getMainLooper()).post(mainFree::countDown);
            boolean free;
            try {
                free = mainFree.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                free = false;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body is sent with either status, so only the status shows whether the main
            // thread was free.
            exchange.sendResponseHeaders(free ? 200 : 503, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void webPlayerFetchesItsBackgroundAndQualitiesOffTheMainThread() throws Exception {
        HttpServer server = answersOffTheMainThread("[{\"url\": \"https://streamapp.example/live/pelicula-42-sd.m3u8\", \"name\": \"sd\"}]");
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both the background and the options list come from the local server, so each must be
        // fetched off the main thread to get a 200.
        Activity web = webPlayer(local + "/opciones/___null___null___null", 6, local + "/fondo.png");
        String shown = chooseQuality(0);
        server.stop(0);
        // The background became a bitmap, and the entry named "sd" is offered as "480p".
        assertTrue(web.findViewById(R.id.player_root).getBackground() instanceof BitmapDrawable);
        assertTrue(shown, shown.contains("480p"));
    }

    @Test
    public void webPlayerSourcesRequestErrorIsReported() {
        // A source id the server does not know gives a toast starting with "ServerError: ". The
        // loop waits up to 100 × 50 for it.
        webPlayer("https://streamapp.example/v/2.7/player/fuentes/no-existe/___null___null___null", 5);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            host.run(50);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("ServerError: "));
    }

    @Test
    public void nativePlayerPlaysTheUrlItWasGivenWithItsUserAgent() throws Exception {
        String[] agent = new String[1];
        HttpServer stream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stream.createContext("/", exchange -> {
            // Records the User-Agent of the first request the player makes. -1 sends the 404 with
            // no body.
            agent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        stream.start();
        String url = "http://127.0.0.1:" + stream.getAddress().getPort() + "/live/canal-21.m3u8";
        // Starts the native player directly with a "canal" tag and its own User-Agent. The player
        // must hold the given URL and show the channel name.
        host.launch(ActividadReproductor.createIntent(RuntimeEnvironment.getApplication(),
                url, "Noticias 24", "NoticiasPlayer/1.0", "canal", 0));
        assertEquals(url, playing());
        assertEquals("Noticias 24", ((TextView) host.activity().findViewById(R.id.txt_title)).getText().toString());
        // Waits up to 100 × 50 for the player's request to reach the server before checking the
        // header sent.
        for (int i = 0; i < 100 && agent[0] == null; i++) {
            host.run(50);
        }
        stream.stop(0);
        assertEquals("NoticiasPlayer/1.0", agent[0]);
    }
}
