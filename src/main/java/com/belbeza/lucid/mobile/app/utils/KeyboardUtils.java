/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from a view's context.
 * Hiding needs only a window token, so the activity variant falls back to the decor view when
 * nothing has focus.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Hides the soft keyboard for whichever view of the activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
        getManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // SHOW_IMPLICIT is only a request; the view normally needs focus for the keyboard to
        // appear.
        getManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager getManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
