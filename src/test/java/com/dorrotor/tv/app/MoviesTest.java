/*
 * Drives the movies screen and the movie detail under Robolectric through a Host that launches
 * activities, advances time, and hands back the intents and activities each tap starts. setUp
 * opens the key gate with ads off and clears the movies screen's cached catalogue, so every test
 * loads it again. tearDown lifts the service-down property and sends requests back to the network,
 * so a failed or canned answer cannot leak into the next test. The helpers build on one another:
 * movies launches the screen and waits for its pager, page selects a tab and returns that tab's
 * list, detail taps a movie and follows it to its detail, and pickServer works the detail's server
 * dialog.
 */
package com.dorrotor.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrotor.tv.app.actividades.ActividadDetallePelicula;
import com.dorrotor.tv.app.actividades.ActividadPeliculas;
import com.dorrotor.tv.app.actividades.ActividadReproductor;
import com.dorrotor.tv.app.actividades.ActividadSeries;
import com.dorrotor.tv.app.actividades.VideoWebPlayerActivity;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.modelos.Genero;
import com.dorrotor.tv.app.modelos.Pelicula;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.start.Host;
import com.google.android.gms.cast.framework.CastContext;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Movies (ActividadPeliculas, MovieListFragment) and the movie detail (ActividadDetallePelicula). */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    /**
     * JUnit creates a new instance for each test method, so this is the application of the test
     * that is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp only after behindTheGate has reset the gate and the caches.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // "false" keeps ads off unless a test sets GET_PUB itself, as
        // withAdsEachStepGoesOnAfterTheFailedLoad does. Only ActividadPeliculas' static fields are
        // cleared here.
        FreshApp.behindTheGate("false", ActividadPeliculas.class);
        host = new Host();
    }

    @After
    public void tearDown() {
        // serviceErrors clears this property itself, but if one of its assertions fails first,
        // only this line keeps the property from reaching the next test.
        System.clearProperty("media.service.down");
        // null puts Constantes.hurlStack back to null, ending any canned answer a test set up.
        FreshApp.answer(null);
    }

    /** Runs until the condition holds (or 20 s have passed). */
    private void await(BooleanSupplier condition) {
        // 200 rounds of 100 ms gives the 20 s bound. On timeout it returns quietly and leaves the
        // failure to the caller's next assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
    }

    /** Waits until the movies screen on top has attached its tabs. */
    private ViewPager pager() {
        ViewPager pager = host.activity().findViewById(R.id.viewpager);
        // An adapter on the pager is the sign that the tabs are attached. The extra 300 ms lets
        // the tab fragments lay out their lists before a caller reads them.
        await(() -> pager.getAdapter() != null);
        host.run(300);
        return pager;
    }

    private ViewPager movies() {
        host.launch(new Intent(app, ActividadPeliculas.class));
        return pager();
    }

    private static String titles(ViewPager pager) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(pager.getAdapter().getPageTitle(i));
        }
        return titles.toString();
    }

    private RecyclerView page(ViewPager pager, int position) {
        // The jump has no smooth scroll, and the 200 ms run lets the selected fragment build its
        // view. The cast assumes the fragment's root view is the RecyclerView itself.
        pager.setCurrentItem(position, false);
        host.run(200);
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static android.view.View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws for positions off screen. The tests only use the first few rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps movie {@code position} of "Todos" (Río Rojo, La Casa del Lago, Noche Larga) and opens its detail. */
    private Activity detail(int position) {
        // The tap makes a detail request, so follow gets up to 10 s before it returns the activity
        // that was started.
        item(page(movies(), 0), position).performClick();
        return host.follow(10000);
    }

    /** Opens the server list with the fab and taps entry {@code which}; returns the list's texts. */
    private String pickServer(Activity detail, int which) {
        // The fab opens the server list. The screen text is captured before the pick so callers
        // can check the list's contents. The 500 ms run lets the chosen server start its screen.
        detail.findViewById(R.id.fab).performClick();
        host.run(100);
        String shown = host.screen();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        host.run(500);
        return shown;
    }

    /** The text shows {@code collapsed}, its link "Ver más" shows {@code full}, "Ver menos" folds it again. */
    private static void assertFolds(TextView view, String collapsed, String full) {
        // Each step holds the expected text before the link and the link's label. Folded text ends
        // in "... " and unfolded text in a single space. Clicking the first ClickableSpan moves to
        // the next step, so the sequence is folded, open, folded.
        for (String[] step : new String[][] {{collapsed + "... ", "Ver más"}, {full + " ", "Ver menos"}, {collapsed + "... ", "Ver más"}}) {
            Spanned text = (Spanned) view.getText();
            assertEquals(step[0] + step[1], text.toString());
            // Only the first ClickableSpan is used, and its span must cover exactly the label.
            ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
            assertEquals(step[1], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(view);
        }
    }

    @Test
    public void tabsByGenreWithoutOtherSectionsFavourites() {
        // A series favourite with a movie's id belongs to the series screen only.
        new FavoritesStore(Robolectric.buildActivity(ActividadSeries.class).get()).addFavorite(5, "Puerto Norte", 20, "");
        // Because that favourite belongs to the series screen, no Favoritos tab appears and the
        // heart's tag stays ic_like. Acción holds 2 of the 3 movies and Comedia holds 1.
        ViewPager pager = movies();
        assertEquals("Todos (3),Acción,Comedia", titles(pager));
        assertEquals(R.drawable.ic_like, item(page(pager, 0), 0).findViewById(R.id.fav_btn).getTag());
        assertEquals(2, page(pager, 1).getAdapter().getItemCount());
        assertEquals(1, page(pager, 2).getAdapter().getItemCount());
    }

    @Test
    public void aMovieWhoseGenreIsTheAllTabsIdIsListedOnce() throws Exception {
        // With an empty genre cache and a single cached movie, no load is needed. The expected
        // result, one tab holding one item, shows the movie is not added a second time by its
        // genre.
        FreshApp.cache(ActividadPeliculas.class, "cachedGeneros", new Genero[0]);
        FreshApp.cache(ActividadPeliculas.class, "cachedPeliculas", new Pelicula[] {new Pelicula(5, "Río Rojo", "", "", "", "1", 0, "1", "", "", "", "[]", false)});
        ViewPager pager = movies();
        assertEquals("Todos (1)", titles(pager));
        assertEquals(1, page(pager, 0).getAdapter().getItemCount());
    }

    @Test
    public void heartAddsToFavoritosAndRemovesFromIt() {
        // Background work may be done before the screen has finished setting up: here it always is.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        item(page(movies(), 0), 0).findViewById(R.id.fav_btn).performClick();
        assertEquals("Pelicula Río Rojo agregada a favoritos", ShadowToast.getTextOfLatestToast());
        // The first favourite rebuilds the screen with its tab.
        assertNotNull(host.follow(5000));
        ViewPager pager = pager();
        assertEquals("Favoritos,Todos (3),Acción,Comedia", titles(pager));
        assertEquals(R.drawable.ic_liked, item(page(pager, 1), 0).findViewById(R.id.fav_btn).getTag());
        item(page(pager, 1), 2).findViewById(R.id.fav_btn).performClick();
        assertEquals(2, page(pager, 0).getAdapter().getItemCount());
        item(page(pager, 0), 0).findViewById(R.id.fav_btn).performClick();
        assertEquals(1, page(pager, 0).getAdapter().getItemCount());
        assertNull(host.nextStarted());
        // Removing the last one drops the tab.
        item(page(pager, 0), 0).findViewById(R.id.fav_btn).performClick();
        assertNotNull(host.follow(5000));
        assertEquals("Todos (3),Acción,Comedia", titles(pager()));
    }

    @Test
    public void searchFiltersTheTabByName() {
        // The search runs while Acción (tab 1) is shown, and "noche" narrows its 2 movies to 1.
        ViewPager pager = movies();
        page(pager, 1);
        Toolbar toolbar = host.activity().findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.accion_buscar).getActionView();
        search.setQuery("noche", true);
        host.run(300);
        assertEquals(1, page(pager, 1).getAdapter().getItemCount());
    }

    @Test
    public void searchInAnEmptyList() throws Exception {
        // Gson builds one genre with id 99, so tab 1 is "Estrenos", and there are no movies to
        // fill it. A search over that empty list must leave 0 items and must not fail.
        FreshApp.cache(ActividadPeliculas.class, "cachedGeneros", new com.google.gson.Gson().fromJson("[{id: 99, nombre: 'Estrenos'}]", Genero[].class));
        FreshApp.cache(ActividadPeliculas.class, "cachedPeliculas", new Pelicula[0]);
        ViewPager pager = movies();
        page(pager, 1);
        ((SearchView) ((Toolbar) host.activity().findViewById(R.id.toolbar)).getMenu().findItem(R.id.accion_buscar).getActionView()).setQuery("noche", true);
        host.run(300);
        assertEquals(0, page(pager, 1).getAdapter().getItemCount());
    }

    @Test
    public void tapOnAMovieOpensItsDetail() throws Exception {
        Activity detail = detail(0);
        assertEquals(ActividadDetallePelicula.class, detail.getClass());
        // The duration extra 5400 reaches the screen as "90 min", which matches 5400 / 60.
        // URLVIDEO is a JSON array of sources whose first entry's server is "Directo".
        Intent intent = detail.getIntent();
        assertEquals("Río Rojo", intent.getStringExtra("NOMBRE"));
        assertEquals("2019", intent.getStringExtra("ANIO"));
        assertEquals("5400", intent.getStringExtra("DURACION"));
        assertEquals("Directo", new JSONArray(intent.getStringExtra("URLVIDEO")).getJSONObject(0).getString("servidor"));
        assertTrue(host.screen().contains("90 min"));
    }

    @Test
    public void withoutATokenATapOpensTheWelcomeScreenOnly() {
        FreshApp.tapOpensTheWelcomeScreenOnly(host, item(page(movies(), 0), 0));
    }

    @Test
    public void nativeServerOpensThePlayer() {
        // The list shows the title, then one numbered line per source in the form language, "  |
        // ", server. Entry 0 starts the player with URL, NOMBRE and TIPO 0.
        String list = pickServer(detail(0), 0);
        assertTrue(list, list.contains("Río Rojo\n  1. Latino  |  Directo\n  2. Subtitulado  |  Calidades"));
        Intent player = host.nextStarted();
        assertEquals(ActividadReproductor.class.getName(), player.getComponent().getClassName());
        assertEquals("https://streamapp.example/live/pelicula-5.m3u8", player.getStringExtra("URL"));
        assertEquals("Río Rojo", player.getStringExtra("NOMBRE"));
        assertEquals(0, player.getIntExtra("TIPO", -1));
    }

    @Test
    public void unconnectedCastSessionLeavesTheMovieToThePlayer() {
        Activity detail = detail(0);
        // Starting and then suspending a session leaves a session that is not connected, so the
        // pick must still start the local player.
        CastContext.getSharedInstance(app).getSessionManager().startSession();
        CastContext.getSharedInstance(app).getSessionManager().suspendSession();
        pickServer(detail, 0);
        assertEquals(ActividadReproductor.class.getName(), host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void webAndExternalServers() {
        // detail(1) opens La Casa del Lago. Its entry 1 opens the web player, whose VIDEO_URL
        // packs several fields separated by "___", together with a type of 2 and a script to run
        // on the page.
        Activity detail = detail(1);
        pickServer(detail, 1);
        Intent web = host.nextStarted();
        assertEquals(VideoWebPlayerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://streamapp.example/web/pelicula/42/___https://streamapp.example/___streamapp.example___.*\\.m3u8.*",
                web.getStringExtra("VIDEO_URL"));
        assertEquals(2, web.getExtras().getInt("VIDEO_TIPO"));
        assertEquals("var v = document.querySelector('video'); if (v) { v.play(); }", web.getStringExtra("VIDEO_OFP"));
        // Entry 2 starts no screen in the app. Instead Host records an ACTION_VIEW intent for the
        // stream URL in external, and the progress dialog is closed.
        pickServer(detail, 2);
        assertNull(host.nextStarted());
        Intent external = host.external.get(0);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://streamapp.example/live/pelicula-42.m3u8", external.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withAdsEachStepGoesOnAfterTheFailedLoad() {
        // Ads are turned on for this test only. The pick must still reach the player after the ad
        // load fails.
        Constantes.GET_PUB = "true";
        pickServer(detail(0), 0);
        assertEquals(ActividadReproductor.class.getName(), host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void commentsLoadTheirSdkOverHttpsOnly() {
        WebView comments = detail(0).findViewById(R.id.commentsView);
        // The comments page is loaded as data with a base URL. Its SDK script is fetched over
        // https, and mixed content is never allowed.
        String page = shadowOf(comments).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("js.src = \"https://connect.facebook.net/es_LA/sdk.js"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, comments.getSettings().getMixedContentMode());
    }

    @Test
    public void commentsPopupThatClosesItselfLeavesTheComments() {
        Activity detail = detail(0);
        WebView comments = detail.findViewById(R.id.commentsView);
        ViewGroup frame = detail.findViewById(R.id.webview_frame);
        int views = frame.getChildCount();
        // This mimics the comments page opening a popup: the Message carries a WebViewTransport,
        // onCreateWindow puts a new WebView in it, and that WebView is added to the frame (+1
        // child).
        Message opened = Message.obtain(new Handler(Looper.getMainLooper()));
        opened.obj = comments.new WebViewTransport();
        shadowOf(comments).getWebChromeClient().onCreateWindow(comments, false, true, opened);
        WebView popup = ((WebView.WebViewTransport) opened.obj).getWebView();
        assertEquals(views + 1, frame.getChildCount());
        // When the popup's own client closes the window, the popup is removed from the frame and
        // destroyed, while the comments view stays.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(views, frame.getChildCount());
        assertTrue(shadowOf(popup).wasDestroyCalled());
    }

    @Test
    public void seeMoreAndSeeLessOnALongBioAndCast() {
        // Repeating the 21-character sentence 20 times gives 420 characters, folded at 300.
        // Repeating the 18-character name 12 times, plus the 8-character "Elenco: ", gives 224
        // characters, folded at 185.
        String bio = new String(new char[20]).replace("\0", "Una noche muy larga. ");
        String cast = new String(new char[12]).replace("\0", "Actor Secundario, ");
        // The detail is relaunched from a copy of its own intent with the long extras added.
        Activity detail = host.launch(new Intent(detail(0).getIntent()).putExtra("BIO", bio).putExtra("ELENCO", cast));
        assertFolds(detail.findViewById(R.id.descripcion), bio.substring(0, 300), bio);
        assertFolds(detail.findViewById(R.id.movieElenco), ("Elenco: " + cast).substring(0, 185), "Elenco: " + cast);
    }

    @Test
    public void anUnreadableDetailClosesTheDialog() {
        // The list is taken before the canned answer, so the catalogue loads normally. After that,
        // every request gets "{}".
        RecyclerView list = page(movies(), 0);
        FreshApp.answer("{}");
        item(list, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        host.run(2000);
        assertFalse(progress.isShowing());
        assertNull(host.nextStarted());
    }

    @Test
    public void serviceErrors() {
        // While the property is set, the catalogue load fails and the screen shows its "¡ERROR
        // INESPERADO!" dialog.
        System.setProperty("media.service.down", "true");
        host.launch(new Intent(app, ActividadPeliculas.class));
        await(() -> host.screen().contains("¡ERROR INESPERADO!"));
        assertTrue(host.screen().contains("¡ERROR INESPERADO!"));
        // The property is cleared before the positive button is pressed, so the restarted screen
        // loads normally.
        System.clearProperty("media.service.down");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(host.follow(5000));
        RecyclerView list = page(pager(), 0);
        // A failed detail request tells so and lets the user go on.
        System.setProperty("media.service.down", "true");
        item(list, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> "com.android.volley.ServerError".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("com.android.volley.ServerError", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertNull(host.nextStarted());
    }
}
