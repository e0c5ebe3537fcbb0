package com.dorrotor.tv.start;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app from its MAIN/LAUNCHER activity, follows each activity it starts
 * and prints the screen it stands on. -Dtaps="text,text" taps those texts once a screen settles.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Host host = new Host();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        host.launch(launcher);
        String[] taps = System.getProperty("taps", "").isEmpty() ? new String[0] : System.getProperty("taps").split(",");
        int tap = 0;
        String shown = host.screen();
        System.out.println("\n== " + shown);
        while (true) {
            Activity next = host.follow(8000);
            String screen = host.screen();
            if (!screen.equals(shown)) {
                System.out.println("\n== " + screen);
                shown = screen;
            }
            for (Intent external : host.external) {
                System.out.println("\n== external: " + external);
            }
            host.external.clear();
            if (next != null) {
                continue;
            }
            if (tap == taps.length) {
                return;
            }
            System.out.println("\n-- tap \"" + taps[tap] + "\": " + host.tap(taps[tap].trim()));
            tap++;
        }
    }
}
