package com.belbeza.lucid.mobile.core.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import timber.log.Timber;

/**
 * Process-wide dispatcher that maps an event key to the listeners registered for it.
 */
public class AppEventManager {

    /**
     * Singleton pattern
     */
    private static AppEventManager instance;

    /**
     * Member variables
     */
    private boolean mEnableEvents = true;
    /**
     * The map is keyed by the event key string. Each list keeps listeners in registration order
     * and may hold duplicates.
     */
    private Map<String,List<AppEventListener>> mListeners = new WeakHashMap<>();

    /**
     * Gets the singleton instance
     *
     * @return singleton instance
     */
    public static synchronized AppEventManager instance() {
        // Created on first use; the constructor starts with events enabled.
        if (instance == null) {
            instance = new AppEventManager();
        }
        return instance;
    }

    /**
     * Constructor (private to enforce singleton)
     */
    private AppEventManager() {
        mEnableEvents = true;
    }

    /**
     * Enables the events
     */
    public synchronized void enableEvents() {
        mEnableEvents = true;
    }

    /**
     * Disables the events
     */
    public synchronized void disableEvents() {
        mEnableEvents = false;
    }

    /**
     * Registers an application event listener
     *
     * @param key      Key
     * @param listener Listener
     */
    public void registerListener(String key, AppEventListener listener) {
        Timber.d("registerListener, key: %s, listener: %s", key, listener);
        // Shares one lock with unregisterListener and fireEvent, so a listener list never changes
        // while it is being read under the lock.
        synchronized (this) {
            // Add listener
            if (!mListeners.containsKey(key)) {
                mListeners.put(key, new ArrayList<>());
            }
            List<AppEventListener> els = mListeners.get(key);
            // No duplicate check: registering the same listener twice means it is called twice per
            // event.
            els.add(listener);
        }
    }

    /**
     * Unregisters an application listener
     *
     * @param listener Listener
     */
    public void unregisterListener(AppEventListener listener) {
        Timber.d("unregisterListener, listener: %s", listener);
        synchronized (this) {
            // Remove listener from list of all listeners
            for (String key : mListeners.keySet()) {
                List<AppEventListener> els = mListeners.get(key);
                // List.remove drops only the first occurrence under each key. An empty list stays
                // in the map.
                els.remove(listener);
            }
        }
    }

    /**
     * Fires an application event and sends it to all the registered
     * listeners
     *
     * @param e Event
     */
    public void fireEvent(AppEvent e) {
        Timber.d("fireEvent, e: %s", e);
        // While events are disabled, events are dropped, not queued. Listeners run synchronously
        // on the caller's thread in registration order, with the manager lock held.
        synchronized (this) {
            // Check that events are enabled
            if (mEnableEvents) {
                // Fire event to listeners
                if (mListeners.containsKey(e.getKey())) {
                    List<AppEventListener> la = mListeners.get(e.getKey());
                    for (AppEventListener l : new ArrayList<>(la)) {
                        l.onEvent(e.getKey(), e);
                    }
                }
            }
        }
    }
}
