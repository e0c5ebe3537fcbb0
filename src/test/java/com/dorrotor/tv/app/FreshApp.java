package com.dorrotor.tv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.dorrotor.tv.app.actividades.ActividadBienvenida;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.PreferencesStore;
import com.dorrotor.tv.start.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** Where the tests behind the key gate start from. */
final class FreshApp {
    private FreshApp() {
    }

    /**
     * The key gate open, the splash's token and user id in place and ads on or off as {@code pub}
     * says; the screens named start as in a new process: no catalogue or cast session cached, the
     * first load (the one behind the interstitial) still ahead.
     */
    static void behindTheGate(String pub, Class<?>... screens) throws Exception {
        new PreferencesStore(RuntimeEnvironment.getApplication()).setLoginRequired(false);
        Constantes.setGetTk("t");
        Constantes.setGetUid("u");
        Constantes.GET_PUB = pub;
        for (Class<?> screen : screens) {
            for (Field field : screen.getDeclaredFields()) {
                if (field.getName().matches("cached.*|castSession|firstLoad|showAdOnLoad")) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? true : null);
                }
            }
        }
    }

    /** With no token stored, a tap on {@code item} opens the welcome screen only and leaves no dialog up. */
    static void tapOpensTheWelcomeScreenOnly(Host host, View item) {
        Constantes.setGetTk("");
        item.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        host.run(2000);
        assertEquals(ActividadBienvenida.class.getName(), host.nextStarted().getComponent().getClassName());
        assertNull(host.nextStarted());
        assertFalse(progress.isShowing());
    }

    /** The screen's static field {@code name} (a cached list) holds {@code value}, as if a load had left it. */
    static void cache(Class<?> screen, String name, Object value) throws Exception {
        Field field = screen.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Requests sent through Constantes.getHs() get {@code body} with status 200; null gives the network back. */
    static void answer(String body) {
        Constantes.hurlStack = body == null ? null : new HurlStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) {
                return new HttpResponse(200, Collections.emptyList(), body.getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
