/*
 * Test helpers that launch the main screen with the extras its launcher passes, drive the
 * Robolectric main looper until background work has posted its results, and search a view tree.
 * startMain ends with settle, so callers get a screen whose first loads have already delivered.
 * texts and find walk the tree depth-first in child order, and texts skips hidden subtrees.
 */
package com.belbeza.lucid.mobile;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test support: starts screens as the app does and waits for their background work. */
public final class Ui {

    private Ui() {}

    /** MainActivity started the way InitActivity starts it, with the start dialogs and welcome page left pending. */
    public static ActivityController<MainActivity> startMain() {
        // The three extras reproduce the launch from InitActivity. The welcome flag follows
        // LucidPlayerConfig, so whether a WelcomeActivity start is left pending depends on that
        // setting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("_init_on_start", true);
        intent.putExtra("_welcome_on_start", LucidPlayerConfig.showWelcomeMessage());
        intent.putExtra("_on_start", true);
        // setup drives create, start, post-create, resume and visible, so the views are attached
        // before settle runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until the AsyncTasks and Rx pipelines started from it have delivered. */
    public static void settle() {
        // Idling only runs what is already queued. The 30 ms sleeps give work on other threads
        // time to post back, and 15 rounds make about 450 ms in all.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it, and the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
        // The last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews below view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The first view of the given type below view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts, and unlike collect this search ignores visibility. The first
        // match in depth-first order wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
