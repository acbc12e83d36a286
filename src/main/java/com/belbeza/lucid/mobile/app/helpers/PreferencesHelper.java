/*
 * Singleton over the default SharedPreferences of the application context. Reads and writes go
 * straight through, and writes use apply, so they reach memory at once and reach disk
 * asynchronously. Each Listener is wrapped in a change listener that filters by key. The map from
 * listener to wrapper lets unregisterListener find the exact wrapper that was registered.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belbeza.lucid.mobile.LucidPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the app's default shared preferences, and tells listeners when a key changes.
 */
public class PreferencesHelper {

    public interface Listener {
        void onPreferenceChanged(String key);
    }

    private static final PreferencesHelper INSTANCE = new PreferencesHelper();

    /**
     * SharedPreferences keeps its listeners only weakly, so the wrappers are held here.
     */
    private final Map<Listener, SharedPreferences.OnSharedPreferenceChangeListener> mListeners = new HashMap<>();

    private PreferencesHelper() { }

    public static PreferencesHelper instance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean dValue) {
        return getPreferences().getBoolean(key, dValue);
    }

    public void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * The listener is called only for changes to the given key.
     */
    public synchronized void registerListener(final String key, final Listener listener) {
        // Removes any earlier wrapper for this listener first. Registering again, even for a
        // different key, therefore replaces the old filter instead of adding a second one.
        unregisterListener(listener);
        SharedPreferences.OnSharedPreferenceChangeListener wrapper = (prefs, changedKey) -> {
            // Changes to other keys are dropped here, so the listener sees only its own key.
            if (key.equals(changedKey)) {
                listener.onPreferenceChanged(changedKey);
            }
        };
        mListeners.put(listener, wrapper);
        getPreferences().registerOnSharedPreferenceChangeListener(wrapper);
    }

    public synchronized void unregisterListener(Listener listener) {
        // remove drops the strong reference and returns the wrapper to unregister; a listener that
        // was never registered leaves nothing to do.
        SharedPreferences.OnSharedPreferenceChangeListener wrapper = mListeners.remove(listener);
        if (wrapper != null) {
            getPreferences().unregisterOnSharedPreferenceChangeListener(wrapper);
        }
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(LucidPlayer.getContext());
    }
}
