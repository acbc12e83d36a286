/*
 * All state is static and guarded by the class lock of the synchronized getHelper. A call with the
 * same key name and version reuses the cached helper; any other call closes it and builds a
 * replacement. For example, (keyA, 1) followed by (keyA, 2) closes keyA's helper and opens a new
 * one.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;

import com.j256.ormlite.dao.DaoManager;

import timber.log.Timber;

/**
 * Keeps the single DatabaseHelper of the selected key. A different key name or version closes
 * the old helper and opens a new one.
 */
public class DatabaseManager {

    private static DatabaseHelper helper;
    private static String helperName;
    private static int helperVersion;

    private DatabaseManager() {
    }

    public static synchronized DatabaseHelper getHelper(Context context, String keyName, int version) {
        // keyName must not be null, because equals is called on it once a helper exists.
        if (helper != null && (!keyName.equals(helperName) || version != helperVersion)) {
            Timber.d("closing helper: %s, version: %d", helperName, helperVersion);
            helper.close();
            // DAOs are cached per ConnectionSource, so the old ones must go with the old helper.
            DaoManager.clearCache();
            helper = null;
        }
        if (helper == null) {
            Timber.d("creating helper: %s, version: %d", keyName, version);
            // Using the application context means the cached static helper never holds on to an
            // activity.
            helper = new DatabaseHelper(context.getApplicationContext(), keyName, version);
            helperName = keyName;
            helperVersion = version;
        }
        return helper;
    }
}
