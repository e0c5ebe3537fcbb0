/*
 * Runs the app's start, home, key, info, contact, link and points screens under Robolectric
 * through a Host, checking what each screen opens or shows. Each test launches a screen with
 * host.launch, lets queued work run with host.run, taps views by their visible text with host.tap,
 * then reads the in-app screens started (host.nextStarted) and the outside intents
 * (host.external). setUp seeds the token and uid in Constantes, and login-gate tests flip
 * PreferencesStore between cases. Tests that set the media.service.down property expect the
 * splash's request to fail, and tearDown clears it again.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.dorrotor.tv.app.actividades.*;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.PreferencesStore;
import com.dorrotor.tv.start.Host;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Start (splash), home, key gate, settings/info screens, contact, links and points. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Host host;
    private Application app;

    @Before
    public void setUp() {
        // A fresh Host per test, so started intents and external links from one test never reach
        // the next.
        host = new Host();
        app = RuntimeEnvironment.getApplication();
        // Seeded with "t" and "u" so the splash test can prove sign-in replaced both values.
        Constantes.setGetTk("t");
        Constantes.setGetUid("u");
    }

    @After
    public void tearDown() {
        // Cleared so a later test's requests are not made to fail as well.
        System.clearProperty("media.service.down");
    }

    private Activity splash() {
        // Uses the package's launcher intent, so the test opens whichever screen the app declares
        // as its entry point.
        return host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Activity open(Class<? extends Activity> screen) {
        return host.launch(new Intent(app, screen));
    }

    /**
     * Polls done, running the host 50 ms between polls, until it holds or the wall-clock deadline
     * passes. The condition is checked before the clock, so it always gets at least one check even
     * with millis 0. reached keeps the last result, and on failure the current screen text becomes
     * the assertion message.
     */
    private void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        boolean reached;
        while (!(reached = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertTrue(host.screen(), reached);
    }

    private String started() {
        // Returns the class name of the next started screen, or null when none is queued.
        Intent next = host.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashSignsInStoresSettingsAndOpensHomeWhileImageFades() {
        Activity splash = splash();
        assertEquals(ActividadBienvenida.class, splash.getClass());
        ImageView image = splash.findViewById(R.id.img_inicio);
        // One-element arrays, because the lambda may only capture effectively final locals but
        // must record the lowest image alpha seen and the intent it took.
        float[] lowest = {1f};
        Intent[] next = {null};
        waitFor(() -> {
            lowest[0] = Math.min(lowest[0], image.getAlpha());
            // nextStarted is read inside the lambda, so the intent is kept in next[0]; a later
            // started() call would get the one after it.
            return (next[0] = host.nextStarted()) != null;
        }, 10000);
        assertEquals(ActividadPrincipal.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Any alpha under 1 seen while waiting shows the image was fading before home opened.
        assertTrue("alpha " + lowest[0], lowest[0] < 1f);
        assertEquals("tk-2.7-stand-in", Constantes.getGetTk());
        // The uid must be neither the seeded "u" nor empty, so sign-in must have stored a new one.
        assertFalse(Constantes.getGetUid().equals("u") || Constantes.getGetUid().isEmpty());
        assertEquals("false", Constantes.GET_PUB);
        assertEquals("ca-app-pub-0000000000000000~0000000000", Constantes.getPUBID());
        assertEquals("ca-app-pub-0000000000000000/0000000001", Constantes.getPUB01());
        assertEquals("ca-app-pub-0000000000000000/0000000005", Constantes.getPUB05());
    }

    @Test
    public void otherVersionAsksToInstall() throws Exception {
        // The splash's own request fails first, so only the reply below can decide where it goes.
        System.setProperty("media.service.down", "true");
        ActividadBienvenida splash = (ActividadBienvenida) splash();
        // Waits for the error dialog from the failed request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // Dismissed so the latest dialog is the version dialog raised by the reply below.
        ShadowDialog.getLatestDialog().dismiss();
        splash.handleConfigResponse("{\"OK\":{\"version\":\"2.8-woxitv\",\"pub\":\"false\",\"tk\":\"t2\",\"ads\":\"\","
                + "\"modal\":\"\",\"url\":\"https://streamapp.example/apk/\"}}");
        // The obsolete-version dialog shows and no screen opens while it is up.
        assertTrue(host.screen(), host.screen().contains("¡VERSIÓN OBSOLETA!"));
        assertNull(started());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before checking what it started.
        host.run(50);
        assertNull(started());
        // The positive button opens the reply's url outside the app instead of moving to home.
        assertEquals(Intent.ACTION_VIEW, host.external.get(0).getAction());
        assertEquals("https://streamapp.example/apk/", host.external.get(0).getDataString());
    }

    @Test
    public void failedTokenRequestShowsErrorDialog() {
        System.setProperty("media.service.down", "true");
        splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertTrue(host.screen(), host.screen().contains("¡ERROR INESPERADO!"));
        // The toast carries the error text as well as the dialog.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ServerError"));
        assertNull(started());
    }

    @Test
    public void homeOpensSectionsOnlyOnceKeyAccepted() {
        String[] entries = {"Canales", "Eventos", "Películas", "Series", "Animes", "Adultos"};
        Class<?>[] sections = {ActividadCanales.class, ActividadListaEvento.class, ActividadPeliculas.class,
                ActividadSeries.class, ActividadAnimes.class, ActividadCanalesAdulto.class};
        open(ActividadPrincipal.class);
        for (String entry : entries) {
            assertTrue(host.tap(entry));
            // While a key is required, every entry leads to the key screen instead of its section.
            assertEquals(entry, ActividadInicio.class.getName(), started());
        }
        // Lifting the login requirement makes the same taps open the sections themselves.
        new PreferencesStore(app).setLoginRequired(false);
        for (int i = 0; i < entries.length; i++) {
            host.tap(entries[i]);
            assertEquals(sections[i].getName(), started());
        }
    }

    @Test
    public void keyScreenRefusesKeyAndKeepsSectionsBehindIt() {
        Activity inicio = open(ActividadInicio.class);
        // Gives the key screen time to settle before its field is filled.
        host.run(300);
        ((EditText) inicio.findViewById(R.id.editTextUrlVacio)).setText("CLAVE");
        assertTrue(host.tap("Continuar"));
        host.run(100);
        assertEquals("Clave incorrrecta, intentelo nuevamente.", ShadowToast.getTextOfLatestToast());
        // The test expects the logged-in flag still to be set after the refused key.
        assertTrue(new PreferencesStore(app).isLoggedIn());
        NavigationView drawer = inicio.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_canales, 0);
        drawer.getMenu().performIdentifierAction(R.id.nav_peliculas, 0);
        // Drawer items for channels and movies start nothing and the screen stays open.
        assertNull(started());
        assertFalse(inicio.isFinishing());
    }

    @Test
    public void settingsFaqAndPrivacyOpenTheirPages() {
        Activity inicio = open(ActividadInicio.class);
        host.run(300);
        inicio.findViewById(R.id.configuracion).performClick();
        // The settings button starts the info screen, which is then launched to read the page it
        // loads.
        Intent info = host.nextStarted();
        assertEquals(ActividadAppInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("https://media-portal.example/app-info/", page(host.launch(info)));
        int[] items = {R.id.nav_preguntas, R.id.nav_privacidad};
        String[] pages = {"https://media-portal.example/preguntas/", "https://media-portal.example/privacidad/"};
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) inicio.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            assertEquals(pages[i], page(host.launch(host.nextStarted())));
        }
    }

    private static String page(Activity screen) {
        // Reads the last URL handed to the info_web WebView from its Robolectric shadow, so no
        // page has to load.
        return shadowOf((WebView) screen.findViewById(R.id.info_web)).getLastLoadedUrl();
    }

    @Test
    public void contactFormPostsMessageAndSkipsEmptyOne() {
        Activity contacto = open(ActividadContacto.class);
        EditText message = contacto.findViewById(R.id.txt_mensaje);
        assertTrue(host.tap("Enviar"));
        // Waits a second so a wrongly sent empty message would have time to show its toast.
        host.run(1000);
        assertNotNull(message.getError());
        // Null here means no toast was shown in this test, so the empty message was not sent.
        assertNull(ShadowToast.getTextOfLatestToast());
        message.setText("Hola");
        host.tap("Enviar");
        // Up to five seconds for the send to reply with its confirmation toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("Mensaje enviado, gracias por escribirnos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialAndShareLinksStartTheirIntents() {
        Activity inicio = open(ActividadInicio.class);
        host.run(300);
        inicio.findViewById(R.id.btn_fb).performClick();
        inicio.findViewById(R.id.btn_tg).performClick();
        NavigationView drawer = inicio.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_fb, 0);
        drawer.getMenu().performIdentifierAction(R.id.nav_tg, 0);
        // Social links only go outside the app; no in-app screen is started.
        assertNull(started());
        Set<String> links = new HashSet<>();
        for (Intent link : host.external) {
            links.add(link.getAction() + " " + link.getDataString());
        }
        // Compared as a set, so the order and repeats of the four clicks don't matter.
        assertEquals(new HashSet<>(Arrays.asList("android.intent.action.VIEW https://www.lumora.example/fb/",
                "android.intent.action.VIEW https://www.lumora.example/tg/",
                "android.intent.action.VIEW https://www.streamapp.example/fb/",
                "android.intent.action.VIEW https://www.streamapp.example/tg/")), links);
        // Cleared so the share intent is the first external entry below.
        host.external.clear();
        new PreferencesStore(app).setLoginRequired(false);
        open(ActividadAnimes.class).findViewById(R.id.fab).performClick();
        // Discards any in-app start queued by the click so only the share is checked.
        host.nextStarted();
        // The share intent arrives wrapped in EXTRA_INTENT, as a chooser wraps its target.
        Intent share = host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://streamapp.example/apk/"));
    }

    @Test
    public void rewardedPointsDateGoesWithNextTokenRequest() {
        ActividadListaEvento eventos = (ActividadListaEvento) open(ActividadListaEvento.class);
        // Calls the reward callback directly with an empty RewardItem to store a points date.
        eventos.onRewarded(new RewardItem() { });
        String date = new FavoritesStore(app).getPointsDate();
        assertFalse(date.isEmpty());
        splash();
        waitFor(() -> ActividadPrincipal.class.getName().equals(started()), 10000);
        // The splash's next token request must send that same date, read back from the property
        // the request left.
        assertEquals(date, System.getProperty("media.service.last.fecha_puntos"));
    }
}
