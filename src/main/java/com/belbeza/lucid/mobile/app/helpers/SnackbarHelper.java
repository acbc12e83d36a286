package com.belbeza.lucid.mobile.app.helpers;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;

import java.lang.ref.WeakReference;

/**
 * Helper class for Snackbars which allows using only a single snackbar at a time.
 * A new snackbar replaces any existing one.
 */
public class SnackbarHelper {

    private static final String LOG_TAG = SnackbarHelper.class.getSimpleName();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Weak so that the helper does not keep a snackbar, or the view it holds, alive.
     */
    private static WeakReference<Snackbar> snackbarWeakReference;

    private SnackbarHelper() { }

    /**
     * Displays a snackbar after dismissing any existing snackbar.
     * @param snackbar The snackbar to display.
     */
    public static void show(@NonNull final Snackbar snackbar) {
        // Posting to the main looper lets callers on any thread use this; the dismiss and swap run
        // on the main thread in post order.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Snackbar existingSnackbar = getSnackbar();
                if(existingSnackbar != null && existingSnackbar.isShown()) existingSnackbar.dismiss();
                snackbarWeakReference = new WeakReference<>(snackbar);
                snackbar.show();
            }
        });
    }

    /**
     * Dismisses any existing snackbar.
     */
    public static void dismiss() {
        // The reference is read on the calling thread, so a snackbar from a show() that is still
        // queued is not dismissed.
        final Snackbar snackbar = getSnackbar();
        if(snackbar != null && snackbar.isShown()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    snackbar.dismiss();
                }
            });
        }
    }

    /**
     * Returns whether or not a snackbar is visible.
     * @return True if the snackbar is visible.
     */
    public static boolean isShown() {
        Snackbar snackbar = getSnackbar();
        return snackbar != null && snackbar.isShown();
    }

    /**
     * Returns the current snackbar instance.
     * @return The current snackbar instance.
     */
    public static Snackbar getSnackbar() {
        // Null before the first show() and after the snackbar has been garbage collected.
        return snackbarWeakReference != null? snackbarWeakReference.get(): null;
    }

    public static Snackbar make(View view, String text, int duration) {
        final int backgroundColor = ContextCompat.getColor(view.getContext(), R.color.snackbar_background_color);
        final int textColor = ContextCompat.getColor(view.getContext(), R.color.snackbar_text_color);

        Snackbar snackbar = Snackbar.make(view, text, duration);
        snackbar.getView().setBackgroundColor(backgroundColor);
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(textColor);
        return snackbar;
    }
}
