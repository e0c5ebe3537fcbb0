package com.dorrotor.tv.app;

import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.PreferencesStore;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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
}
