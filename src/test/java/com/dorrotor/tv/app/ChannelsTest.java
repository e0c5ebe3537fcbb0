/*
 * Robolectric tests that drive the regular and adult channel screens end to end. Each test opens a
 * screen through Host and waits until its tabs exist. It then finds rows on the pager pages by
 * their shown name, taps them, and checks which screen, external intent or cast session receives
 * the stream. The helpers build on one another: open uses until, row uses rows, and play uses row
 * and until. Waiting always happens by letting the host run, so main-thread work triggered by a
 * tap can finish before anything is asserted.
 */
package com.dorrotor.tv.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorrotor.tv.app.actividades.ActividadCanales;
import com.dorrotor.tv.app.actividades.ActividadCanalesAdulto;
import com.dorrotor.tv.app.actividades.ActividadReproductor;
import com.dorrotor.tv.app.actividades.VideoWebPlayerActivity;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.PreferencesStore;
import com.dorrotor.tv.start.Host;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * Stream URL that a tap on "Deportes Uno" must lead to, whether the next step is the native
     * player, the cast session or an ad delay.
     */
    private static final String LIVE_7 = "https://lumiplay.example/live/canal-7.m3u8";
    /**
     * JUnit makes a new test-class instance for every test, so each test gets its own Host and
     * starts with no screens, started intents or external intents left over.
     */
    private final Host host = new Host();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshApp.behindTheGate("false", ActividadCanales.class, ActividadCanalesAdulto.class);
    }

    @After
    public void tearDown() {
        // Undoes what single tests set: the simulated outage property and any reply given to
        // FreshApp.answer. Without this, a later test would see a down service or an unreadable
        // answer.
        System.clearProperty("media.service.down");
        FreshApp.answer(null);
    }

    /** Whether a loading dialog is on screen. */
    private static boolean loading() {
        // The shadow's list can still hold dialogs that were shown and later dismissed, so only
        // dialogs still showing count as loading.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }

    private void until(BooleanSupplier done) {
        // The limit is wall-clock time, not host time, so a condition that never holds fails after
        // about 30 seconds and names the current screen in the message.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out on " + host.screen(), System.currentTimeMillis() < end);
            // Each miss lets the host run 100 before the next check, which is what lets the
            // awaited work happen at all.
            host.run(100);
        }
        // Extra run after success so work queued by the event that met the condition, such as
        // building pages after tabs appear, has settled.
        host.run(200);
    }

    private Activity open(Class<?> screen) {
        Activity activity = host.launch(new Intent(app, screen));
        // A tab appears only once the screen has built its pages, so reaching this point means
        // page and row lookups are meaningful. A list whose genres give no tabs would time out
        // here.
        until(() -> tabs(activity).getTabCount() > 0);
        return activity;
    }

    private static TabLayout tabs(Activity activity) {
        return activity.findViewById(R.id.tabs);
    }

    private static String titles(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs(activity).getTabCount(); i++) {
            // A '|' follows every title, so three tabs give "A|B|C|" and a screen with no tabs
            // gives an empty string.
            out.append(tabs(activity).getTabAt(i).getText()).append('|');
        }
        return out.toString();
    }

    private static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Position 0 is the favourites page and position 1 the full list, matching the tab order
        // asserted in the tests.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The rows a page shows, by name. */
    private static List<View> rows(View page) {
        List<View> rows = new ArrayList<>();
        ViewGroup list = page.findViewById(R.id.recyclerview);
        // Only children currently attached to the RecyclerView are collected, so rows scrolled off
        // screen are not seen by names or row.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String names(View page) {
        StringBuilder out = new StringBuilder();
        for (View row : rows(page)) {
            // Same '|' format as titles; an empty page yields an empty string, which
            // searchInAnEmptyListFindsNothing relies on.
            out.append(((TextView) row.findViewById(R.id.item_name)).getText()).append('|');
        }
        return out.toString();
    }

    private static View row(View page, String name) {
        for (View row : rows(page)) {
            // Compares the whole shown text, so "Deportes" does not match "Deportes Uno". The
            // first match wins if two rows share a name.
            if (name.contentEquals(((TextView) row.findViewById(R.id.item_name)).getText())) {
                return row;
            }
        }
        // Failing here lists the names that were shown, so a wrong filter or missing row is
        // visible in the test output.
        throw new AssertionError(name + " not in " + names(page));
    }

    /** Taps a channel and waits for the screen the app opens. */
    private Intent play(Activity activity, int position, String name) {
        row(page(activity, position), name).performClick();
        // One-element array because the lambda cannot assign a local variable; it carries the
        // intent out of the polling condition.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = host.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void tabsFavouritesAndSearch() {
        Activity screen = open(ActividadCanales.class);
        // Four tabs: favourites, the full list with its channel count of 3, then one tab per
        // genre.
        assertEquals("Favoritos|Todos (3)|Deportes|Noticias|", titles(screen));
        assertEquals("Example Sports|", names(page(screen, 0)));
        // The favourites page starts with only the promo entry and shows its hint text.
        assertEquals(View.VISIBLE, page(screen, 0).findViewById(R.id.textofav).getVisibility());
        assertEquals("Deportes Uno|Deportes Dos|Noticias 24|", names(page(screen, 1)));

        // Marking "Noticias 24" on the full list adds it to favourites and hides the hint.
        // Unmarking it from the favourites page removes it again and brings the hint back.
        row(page(screen, 1), "Noticias 24").findViewById(R.id.fav_btn).performClick();
        host.run(300);
        assertEquals("Example Sports|Noticias 24|", names(page(screen, 0)));
        assertEquals(View.GONE, page(screen, 0).findViewById(R.id.textofav).getVisibility());
        row(page(screen, 0), "Noticias 24").findViewById(R.id.fav_btn).performClick();
        host.run(300);
        assertEquals("Example Sports|", names(page(screen, 0)));
        assertEquals(View.VISIBLE, page(screen, 0).findViewById(R.id.textofav).getVisibility());
        // The button's tag records which drawable it shows, so the full list's row shows the
        // not-a-favourite icon again after removal.
        assertEquals(R.drawable.ic_like, row(page(screen, 1), "Noticias 24").findViewById(R.id.fav_btn).getTag());
        // The promo entry opens its web page, not a stream.
        row(page(screen, 0), "Example Sports").performClick();
        // The promo entry starts no in-app screen; its page goes out as an external intent
        // instead.
        assertNull(host.nextStarted());
        assertEquals("https://media-portal.example/apk-deportes/", host.external.get(0).getDataString());

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        host.run(300);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.accion_buscar).getActionView();
        // Submitting "noticias" on the full list keeps only "Noticias 24", so matching ignores
        // letter case.
        search.setQuery("noticias", true);
        host.run(300);
        assertEquals("Noticias 24|", names(page(screen, 1)));
    }

    @Test
    public void searchInAnEmptyListFindsNothing() {
        // Unlocking first keeps the password prompt away, so the screen can be searched directly.
        new PreferencesStore(app).setLocked(false);
        // A reply with one genre and no channels still gives a tab, so open finishes, and the
        // search has an empty list to filter.
        FreshApp.answer("{\"canales\": [], \"generos\": [{\"id\": 42, \"nombre\": \"Estrenos\"}]}");
        Activity screen = open(ActividadCanalesAdulto.class);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.accion_buscar).getActionView()).setQuery("uno", true);
        host.run(300);
        assertEquals("", names(page(screen, 0)));
    }

    @Test
    public void tapOpensNativeOrWebPlayer() throws Exception {
        Activity screen = open(ActividadCanales.class);
        // The first tap goes to the native player with the stream URL and channel name as extras.
        Intent native7 = play(screen, 1, "Deportes Uno");
        assertEquals(ActividadReproductor.class.getName(), native7.getComponent().getClassName());
        assertEquals(LIVE_7, native7.getStringExtra("URL"));
        assertEquals("Deportes Uno", native7.getStringExtra("NOMBRE"));

        // A second visit rebuilds the tabs from the process' cache.
        screen = open(ActividadCanales.class);
        Intent web = play(screen, 1, "Deportes Dos");
        assertEquals(VideoWebPlayerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://lumiplay.example/live/web-canal-12.m3u8?t=1", webPlays(web, "https://lumiplay.example/live/web-canal-12.m3u8?t=1"));
    }

    /** Lets the web player the app started find the stream on its page; returns what then plays. */
    private String webPlays(Intent web, String stream) throws InterruptedException {
        // The web player screen is launched from the intent the app started, and its page then
        // reports the stream as a sub-resource request.
        EventsPlayersTest.pageRequests(host.launch(web).findViewById(R.id.webView), stream);
        // Within 5000 the web player must hand over to the native player; the returned URI is what
        // the shared player then holds.
        assertTrue(host.follow(5000) instanceof ActividadReproductor);
        return EventsPlayersTest.playing();
    }

    @Test
    public void failedOrUnreadableReplyClosesTheLoadingDialog() {
        Activity screen = open(ActividadCanales.class);
        // With the service marked down the tap must fail. The loading dialog must still close, and
        // a toast starting with "ServerError" must show.
        System.setProperty("media.service.down", "true");
        row(page(screen, 1), "Deportes Uno").performClick();
        until(() -> !loading());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ServerError"));
        System.clearProperty("media.service.down");
        new PreferencesStore(app).setLocked(false);
        Activity adult = open(ActividadCanalesAdulto.class);
        // "{}" parses but carries none of the expected fields. Taps on both the regular and the
        // adult screen must still close their loading dialogs and start nothing.
        FreshApp.answer("{}");
        row(page(screen, 1), "Deportes Uno").performClick();
        until(() -> !loading());
        row(page(adult, 1), "Nocturno Uno").performClick();
        until(() -> !loading());
        assertNull(host.nextStarted());
    }

    @Test
    public void adsDelayButDoNotStopLoadOrTap() {
        // With ads turned on, the tab titles and the URL a tap leads to must be the same as
        // without ads.
        Constantes.GET_PUB = "true";
        Activity screen = open(ActividadCanales.class);
        assertEquals("Favoritos|Todos (3)|Deportes|Noticias|", titles(screen));
        assertEquals(LIVE_7, play(screen, 1, "Deportes Uno").getStringExtra("URL"));
    }

    @Test
    public void castSessionGetsTheChannel() {
        Activity screen = open(ActividadCanales.class);
        // While a cast session is running, the tap sends the stream to the session and no local
        // screen is started.
        CastSession session = CastContext.getSharedInstance(app).getSessionManager().startSession();
        row(page(screen, 1), "Deportes Uno").performClick();
        until(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        assertEquals(LIVE_7, session.getRemoteMediaClient().getMediaInfo().getContentId());
        assertNull(host.nextStarted());
    }

    @Test
    public void unconnectedCastSessionPlaysLocally() {
        new PreferencesStore(app).setLocked(false);
        Class<?>[] screens = {ActividadCanales.class, ActividadCanalesAdulto.class};
        String[] channels = {"Deportes Uno", "Nocturno Uno"};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(screens[i]);
            // A started but then suspended session counts as not connected, so both screens fall
            // back to the native player.
            CastContext.getSharedInstance(app).getSessionManager().startSession();
            CastContext.getSharedInstance(app).getSessionManager().suspendSession();
            assertEquals(ActividadReproductor.class.getName(), play(screen, 1, channels[i]).getComponent().getClassName());
        }
    }

    /** The password prompt on screen, or null. */
    private static AlertDialog prompt() {
        AlertDialog shown = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The dialog with the password field identifies the prompt. When several show, the
            // last one in the list is returned.
            if (dialog.isShowing() && dialog.findViewById(R.id.pass) != null) {
                shown = (AlertDialog) dialog;
            }
        }
        return shown;
    }

    @Test
    public void adultLockRefusesThenUnlockedListPlays() throws Exception {
        // The list loads behind the prompt, which keeps the screen untouchable.
        Activity screen = open(ActividadCanalesAdulto.class);
        AlertDialog prompt = prompt();
        ((EditText) prompt.findViewById(R.id.pass)).setText("clave");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertEquals("Clave incorrrecta, intentelo nuevamente.", ShadowToast.getTextOfLatestToast());
        assertNotNull(prompt());
        assertNotSame(prompt, prompt());
        assertNotEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        new PreferencesStore(app).setLocked(false);
        // Forgets the earlier prompts, so prompt() below sees only dialogs from the new screen.
        ShadowDialog.reset();
        screen = open(ActividadCanalesAdulto.class); // from the process' cache
        // Once unlocked, the adult screen builds its tabs from what was loaded before, shows no
        // prompt and takes touches.
        assertEquals("Favoritos|Todos|Nocturno|Clásicos|", titles(screen));
        assertNull(prompt());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals("https://novaplay.example/live/canal-101.m3u8", play(screen, 1, "Nocturno Uno").getStringExtra("URL"));
        // "Clásicos Dos" goes through the web player, so the value checked is the stream found on
        // its page, not a URL extra.
        assertEquals("https://novaplay.example/live/web-canal-102.m3u8", webPlays(play(screen, 1, "Clásicos Dos"), "https://novaplay.example/live/web-canal-102.m3u8"));
    }
}
