/*
 * Exercises the series and anime screens and the series detail, where seasons expand into episodes
 * whose sources open a player. setUp opens the gate with ads on and clears the static caches of
 * both screens. tearDown lifts the service-down property and any canned answer. Taps go through a
 * few helpers: settle waits for tabs, tab and item reach a grid or a view inside one of its items,
 * row and click find and tap season or episode rows by their text, and pick chooses a source and
 * polls for the intent it starts. detail opens a series from the all tab, and reopen relaunches
 * the detail after replacing GlobalTemporada's season JSON.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dorrotor.tv.app.actividades.ActividadAnimes;
import com.dorrotor.tv.app.actividades.ActividadDetalleSerie;
import com.dorrotor.tv.app.actividades.ActividadReproductor;
import com.dorrotor.tv.app.actividades.ActividadSeries;
import com.dorrotor.tv.app.actividades.VideoWebPlayerActivity;
import com.dorrotor.tv.app.modelos.Genero;
import com.dorrotor.tv.app.modelos.GlobalTemporada;
import com.dorrotor.tv.app.modelos.Serie;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.start.Host;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Host. Unlike in
     * MoviesTest, it is created before behindTheGate runs.
     */
    private final Host host = new Host();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // "true" turns ads on for every test here. The caches of both screens are cleared.
        FreshApp.behindTheGate("true", ActividadSeries.class, ActividadAnimes.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("media.service.down");
        FreshApp.answer(null);
    }

    /** Waits for the tabs, when the screen has any. */
    private Activity settle(Activity a) {
        // The loop stops when the screen has no pager (as on the detail), when the adapter is
        // attached, or after 100 rounds of 100 ms. The final 300 ms always runs.
        for (int i = 0; i < 100 && a.findViewById(R.id.viewpager) != null && pager(a).getAdapter() == null; i++) {
            host.run(100);
        }
        host.run(300);
        return a;
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewpager);
    }

    private static String titles(Activity a) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pager(a).getAdapter().getCount(); i++) {
            out.append(pager(a).getAdapter().getPageTitle(i)).append('|');
        }
        return out.toString();
    }

    /** The grid of tab i, shown first. */
    private RecyclerView tab(Activity a, int i) {
        // The tab is selected without smooth scroll and given 300 ms before its fragment's view is
        // read through the app's ViewPagerAdapter.
        pager(a).setCurrentItem(i, false);
        host.run(300);
        return (RecyclerView) ((com.channels.ui.tabs.adapter.ViewPagerAdapter) pager(a).getAdapter()).getItem(i).getView();
    }

    private View item(Activity a, int tab, int position, int id) {
        View item = tab(a, tab).findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 stands for the item view itself. Any other id returns that child of the item.
        return id == 0 ? item : item.findViewById(id);
    }

    private static View row(ViewGroup list, String text) {
        // Only the rows laid out as children are searched. A row matches on either its season name
        // or its episode name, and null means no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.nombre_temporada, R.id.nombre_episodio}) {
                if (list.getChildAt(i).findViewById(id) != null && text.contentEquals(((TextView) list.getChildAt(i).findViewById(id)).getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private void click(ExpandableListView list, String text) {
        View row = row(list, text);
        // getPositionForView gives the flat position the tap needs. The 300 ms run lets a group
        // expand or collapse, or an episode's dialog open.
        list.performItemClick(row, list.getPositionForView(row), 0);
        host.run(300);
    }

    /** Picks a source in the episode's dialog; returns the player the app asks for. */
    private Intent pick(int source) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, 0);
        // The loop polls up to 100 × 50 ms, i.e. 5 s, for a started intent. It returns null if
        // none arrives, which aSourceWithoutItsTypeClosesTheDialog relies on.
        for (int i = 0; i < 100; i++) {
            host.run(50);
            Intent next = host.nextStarted();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private void search(Activity a, String query) {
        ((SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.accion_buscar).getActionView()).setQuery(query, true);
        host.run(300);
    }

    private static int shown(View image) {
        // Returns the resource id the drawable was created from, or 0 when the image has no
        // drawable.
        return ((ImageView) image).getDrawable() == null ? 0 : shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private ExpandableListView detail(int position) {
        item(settle(host.launch(new Intent(app, ActividadSeries.class))), 0, position, 0).performClick();
        return settle(host.follow(5000)).findViewById(R.id.simple_expandable_listview);
    }

    /** The detail on top opened again, its seasons now {@code seasons}. */
    private ExpandableListView reopen(JSONArray seasons) {
        GlobalTemporada.getInstance().setData(seasons.toString());
        // The intent is copied from the activity on top, so this must be called while the detail
        // is that activity.
        return settle(host.launch(new Intent(host.activity().getIntent()))).findViewById(R.id.simple_expandable_listview);
    }

    @Test
    public void seriesTabsFavouritesSearchAndDetail() {
        // Drama holds one of the two series. The first heart restarts the screen with a Favoritos
        // tab in front.
        Activity a = settle(host.launch(new Intent(app, ActividadSeries.class)));
        assertEquals("Todos (2)|Drama|Misterio|", titles(a));
        assertEquals(1, tab(a, 1).getAdapter().getItemCount());
        item(a, 0, 0, R.id.fav_btn).performClick();
        a = settle(host.follow(5000));
        assertEquals("Favoritos|Todos (2)|Drama|Misterio|", titles(a));
        assertEquals(1, tab(a, 0).getAdapter().getItemCount());
        search(a, "sombras");
        assertEquals(0, tab(a, 0).getAdapter().getItemCount());
        tab(a, 1);
        search(a, "sombras");
        assertEquals(1, tab(a, 1).getAdapter().getItemCount());
        item(a, 1, 0, 0).performClick();
        Activity d = host.follow(5000);
        assertTrue(d instanceof ActividadDetalleSerie);
        assertEquals("Sombras", d.getIntent().getStringExtra("NOMBRE"));
        // The detail gets the name through its intent, and GlobalTemporada now holds that series'
        // seasons, including the episode "La llave".
        assertTrue(GlobalTemporada.getInstance().getData().contains("La llave"));
    }

    @Test
    public void aSeriesWhoseGenreIsTheAllTabsIdIsListedOnce() throws Exception {
        // With an empty genre cache and a single cached series, no load is needed. One tab holding
        // one item shows the series is not listed twice.
        FreshApp.cache(ActividadSeries.class, "cachedGeneros", new Genero[0]);
        FreshApp.cache(ActividadSeries.class, "cachedSeries", new Serie[] {new Serie(9, "Sombras", "", "", "", "1", 0, "1", "", "", "", "[]", false)});
        Activity a = settle(host.launch(new Intent(app, ActividadSeries.class)));
        assertEquals("Todos (1)|", titles(a));
        assertEquals(1, tab(a, 0).getAdapter().getItemCount());
    }

    @Test
    public void withoutATokenATapOpensTheWelcomeScreenOnly() {
        FreshApp.tapOpensTheWelcomeScreenOnly(host, item(settle(host.launch(new Intent(app, ActividadSeries.class))), 0, 0, 0));
    }

    @Test
    public void aFailedOrUnreadableDetailClosesTheDialog() {
        Activity a = settle(host.launch(new Intent(app, ActividadSeries.class)));
        // The first tap fails through the property and shows Volley's ServerError. The second tap
        // gets "{}". In both cases the progress dialog must close, and the second tap starts
        // nothing.
        System.setProperty("media.service.down", "true");
        item(a, 0, 0, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        host.run(2000);
        assertEquals("com.android.volley.ServerError", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        System.clearProperty("media.service.down");
        FreshApp.answer("{}");
        item(a, 0, 0, 0).performClick();
        progress = ShadowDialog.getLatestDialog();
        host.run(2000);
        assertFalse(progress.isShowing());
        assertNull(host.nextStarted());
    }

    @Test
    public void seriesFavouritesRestartOnlyForTheFirstAndTheLast() {
        Activity a = settle(host.launch(new Intent(app, ActividadSeries.class)));
        item(a, 0, 0, R.id.fav_btn).performClick();
        a = settle(host.follow(5000));
        item(a, 1, 1, R.id.fav_btn).performClick();
        host.run(300);
        assertNull(host.nextStarted());
        assertEquals(2, tab(a, 0).getAdapter().getItemCount());
        item(a, 0, 1, R.id.fav_btn).performClick();
        host.run(300);
        assertNull(host.nextStarted());
        assertEquals(1, tab(a, 0).getAdapter().getItemCount());
        item(a, 0, 0, R.id.fav_btn).performClick();
        a = settle(host.follow(5000));
        assertEquals("Todos (2)|Drama|Misterio|", titles(a));
    }

    @Test
    public void episodePlaysItsNativeSourceAndIsMarkedWatched() {
        ExpandableListView list = detail(0);
        // The series has two seasons. Tapping El faro in Temporada 1 opens the source dialog.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        click(list, "Temporada 1");
        click(list, "El faro");
        assertTrue(host.screen().contains("1. Latino  |  Directo"));
        Intent player = pick(0);
        assertEquals(ActividadReproductor.class.getName(), player.getComponent().getClassName());
        assertEquals("https://streamapp.example/live/episodio-801.m3u8", player.getStringExtra("URL"));
        // Playing the episode stores its id 801 in FavoritesStore, and after 300 ms its row shows
        // the watched icon.
        assertTrue(new FavoritesStore(list.getContext()).contains(801));
        host.run(300);
        assertEquals(R.drawable.visto, shown(row(list, "El faro").findViewById(R.id.visto)));
    }

    @Test
    public void aSeasonWithoutEpisodesBeforeOneWithEpisodes() throws Exception {
        detail(0);
        JSONArray seasons = new JSONArray(GlobalTemporada.getInstance().getData());
        // A season with a null episode list is put before the first season. The group count of 1
        // shows it is left out, and the episode of the real season still plays.
        ExpandableListView list = reopen(new JSONArray().put(new JSONObject("{nombre: 'Especiales', imagen: '', numero: '0', episodio: null}")).put(seasons.get(0)));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        click(list, "Temporada 1");
        click(list, "El faro");
        assertEquals("https://streamapp.example/live/episodio-801.m3u8", pick(0).getStringExtra("URL"));
    }

    @Test
    public void aSourceWithoutItsTypeClosesTheDialog() throws Exception {
        detail(0);
        JSONArray seasons = new JSONArray(GlobalTemporada.getInstance().getData());
        JSONObject episode = seasons.getJSONObject(0).getJSONArray("episodio").getJSONObject(0);
        JSONArray sources = new JSONArray(episode.getString("url"));
        // Removing "tipo" from the first source of the first episode leaves pick with no started
        // intent, and the dialog closes.
        sources.getJSONObject(0).remove("tipo");
        episode.put("url", sources.toString());
        ExpandableListView list = reopen(seasons);
        click(list, "Temporada 1");
        click(list, "El faro");
        assertNull(pick(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnconnectedCastSessionLeavesTheEpisodeToThisDevice() {
        ExpandableListView list = detail(0);
        SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
        // Starting and then suspending a session leaves a session that is not connected, so the
        // episode must still open in the local player.
        sessions.startSession();
        sessions.suspendSession();
        click(list, "Temporada 1");
        click(list, "El faro");
        assertEquals(ActividadReproductor.class.getName(), pick(0).getComponent().getClassName());
    }

    @Test
    public void oneSeasonOpenAndTheTappedEpisodeMarked() {
        ExpandableListView list = detail(0);
        click(list, "Temporada 1");
        // Expanding Temporada 2 collapses Temporada 1, so only one season is open at a time.
        click(list, "Temporada 2");
        assertFalse(list.isGroupExpanded(0));
        click(list, "Temporada 1");
        click(list, "La tormenta");
        // La tormenta's first source opens the web player. Only the tapped episode gets the
        // watched icon, and El faro's image shows no drawable (0).
        assertEquals(VideoWebPlayerActivity.class.getName(), pick(0).getComponent().getClassName());
        host.run(300);
        assertEquals(R.drawable.visto, shown(row(list, "La tormenta").findViewById(R.id.visto)));
        assertEquals(0, shown(row(list, "El faro").findViewById(R.id.visto)));
        // The second series in the all tab has a single season.
        list = detail(1);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void animeTabsAndFavourites() {
        // The anime screen has only genre tabs, with no all tab. The first favourite restarts it
        // with Favoritos in front, showing ic_liked.
        Activity a = settle(host.launch(new Intent(app, ActividadAnimes.class)));
        assertEquals("Shonen|Seinen|", titles(a));
        assertEquals(1, tab(a, 0).getAdapter().getItemCount());
        item(a, 0, 0, R.id.fav_btn).performClick();
        a = settle(host.follow(5000));
        assertEquals("Favoritos|Shonen|Seinen|", titles(a));
        assertEquals(R.drawable.ic_liked, shown(item(a, 0, 0, R.id.fav_btn)));
        // Hearting the Seinen anime adds a second favourite in place, with no restart.
        item(a, 2, 0, R.id.fav_btn).performClick();
        host.run(300);
        assertNull(host.nextStarted());
        assertEquals(2, tab(a, 0).getAdapter().getItemCount());
    }

    @Test
    public void lastAnimeFavouriteRemovedDropsTheTab() {
        Activity a = settle(host.launch(new Intent(app, ActividadAnimes.class)));
        // A favourite added from Seinen and then removed from Favoritos restarts the screen twice,
        // and it ends with only the genre tabs.
        item(a, 1, 0, R.id.fav_btn).performClick();
        a = settle(host.follow(5000));
        item(a, 0, 0, R.id.fav_btn).performClick();
        a = settle(host.follow(5000));
        assertEquals("Shonen|Seinen|", titles(a));
        // A tap opens the anime in the series screen, its seasons listed.
        item(a, 0, 0, 0).performClick();
        Activity detail = settle(host.follow(5000));
        // The opened detail belongs to Espada Azul and lists its Temporada 1 row.
        assertEquals("Espada Azul", detail.getIntent().getStringExtra("NOMBRE"));
        assertNotNull(row(detail.findViewById(R.id.simple_expandable_listview), "Temporada 1"));
    }
}
