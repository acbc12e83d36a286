/*
 * Minimal OrmLite open helper that passes the given path to the superclass as the database name;
 * its create and upgrade callbacks only log, so it neither builds tables nor migrates them.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import timber.log.Timber;

public class AssetsDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String LOG_TAG = "AssetsDatabaseHelper";

    public AssetsDatabaseHelper(Context context, String databasePath,
                                SQLiteDatabase.CursorFactory factory, int databaseVersion) {

        super(context, databasePath, factory, databaseVersion);

    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Timber.d("onCreate...");
    }

    /**
     * An upgrade from 1 to 2, for example, is logged and nothing in the schema changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {

        Timber.d("onUpgrade, from %d to %d", oldVersion, newVersion);
    }

}
