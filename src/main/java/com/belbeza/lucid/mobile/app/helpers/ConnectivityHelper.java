/*
 * Singleton that answers connectivity questions from the active NetworkInfo. It fetches the
 * ConnectivityManager from the application context on every call and does not keep it.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbeza.lucid.mobile.LucidPlayer;

/**
 * Reports the state of the device's network connection.
 */
public class ConnectivityHelper {

    private static final ConnectivityHelper INSTANCE = new ConnectivityHelper();

    private ConnectivityHelper() { }

    public static ConnectivityHelper instance() {
        return INSTANCE;
    }

    /**
     * True when any network is connected.
     */
    public boolean isNetworkAvailable() {
        // A null active network means there is no default network, which counts as unavailable.
        NetworkInfo info = getManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active connection is Wi-Fi.
     */
    public boolean isWifiConnected() {
        NetworkInfo info = getManager().getActiveNetworkInfo();
        // A connected mobile network makes this return false, even though isNetworkAvailable
        // returns true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private ConnectivityManager getManager() {
        return (ConnectivityManager) LucidPlayer.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
