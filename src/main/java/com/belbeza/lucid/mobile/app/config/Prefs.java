/*
 * Singleton that reads and writes one boolean user flag through PreferencesHelper under a fixed
 * key. An unset flag reads as false, so the message stays visible until
 * setHideFindBestMessage(true) is called.
 */
package com.belbeza.lucid.mobile.app.config;

import com.belbeza.lucid.mobile.app.helpers.PreferencesHelper;

/**
 * User flags kept in the shared preferences.
 */
public class Prefs {

    private static final String KEY_HIDE_FIND_BEST_MESSAGE = "_hide_find_best_message";

    private static final Prefs INSTANCE = new Prefs();

    private Prefs() { }

    public static Prefs instance() {
        return INSTANCE;
    }

    public boolean getHideFindBestMessage() {
        return PreferencesHelper.instance().getBoolean(KEY_HIDE_FIND_BEST_MESSAGE, false);
    }

    public void setHideFindBestMessage(boolean hide) {
        PreferencesHelper.instance().setBoolean(KEY_HIDE_FIND_BEST_MESSAGE, hide);
    }
}
