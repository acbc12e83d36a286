/*
 * Callback receiving each event together with the key it fired under.
 */
package com.belbeza.lucid.mobile.core.event;

/**
 * Receives the events fired by AppEventManager for the keys it is registered under.
 */
public interface AppEventListener {
    void onEvent(String key, AppEvent event);
}
