package com.dorrotor.tv.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotor.tv.server.MediaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android system's part in running the app under Robolectric: it starts the
 * media service replacement, launches activities, runs the main looper while background work
 * goes on, follows each activity the app starts and reads what a screen shows.
 */
public class Host {
    public ActivityController<? extends Activity> controller;
    public final List<Intent> external = new ArrayList<>();

    public Host() {
        MediaService.start();
        // The system creates the manifest's content providers when the process starts.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.dorrotor.tv.app.com.squareup.picasso");
    }

    public Activity activity() {
        return controller.get();
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (controller != null && !controller.get().isFinishing()) {
                controller.pause().stop();
            }
            controller = Robolectric.buildActivity(cls, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and its clock along with real time, letting background requests answer. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /** The next activity the app asked for, or null; external intents are kept aside. */
    public Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
            external.add(next);
        }
        return null;
    }

    /** Runs until the app opens another of its activities (which is then launched) or time is up. */
    public Activity follow(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(50);
            Intent next = nextStarted();
            if (next != null) {
                return launch(next);
            }
        }
        return null;
    }

    /** The texts shown on the screen: the activity's views, the latest dialog and toast. */
    public String screen() {
        StringBuilder out = new StringBuilder(activity().getClass().getSimpleName()).append(':');
        texts(activity().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n  [dialog]");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("\n  [toast] ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the view that shows the text, or its nearest clickable parent. */
    public boolean tap(String text) {
        View view = find(activity().getWindow().getDecorView(), text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
