/*
 * Serves one SQLite file at <dataDir>/databases/<name>.db and seeds it from a copy in the app's
 * assets. getWritableDatabase opens it read-write, copies it from assets when it can't be opened
 * or when its stored version is below the expected one, and then stamps the expected version.
 * getReadableDatabase reuses any open handle, tries the writable path and then falls back to a
 * read-only open that demands an exact version. mDatabase holds the one shared handle, and
 * mInitializing makes a nested open or close from onOpen throw.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.belbeza.lucid.mobile.core.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Opens a database that is copied from the app's assets and keeps a single open instance of it.
 */
public abstract class AssetDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String LOG_TAG = "AssetDatabaseHelper";

    /**
     * The asset source is <name>/databases/<name>.db, so for the name "demo" it reads
     * demo/databases/demo.db inside assets.
     */
    private static final String ASSETS_DATABASE_PATH = "databases";
    private static final String DATABASE_PATH = "databases";

    private final String mDatabasePath;
    private final Context mContext;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mVersion;
    private final String mName;

    /**
     * The single cached handle; it is null until opened and null again after close.
     */
    private SQLiteDatabase mDatabase = null;
    private boolean mInitializing = false;

    public AssetDatabaseHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // A version below 1 is refused; since the writable path treats any lower stored version as
        // outdated, a file that reports 0 is always replaced by the asset copy.
        if (version < 1) throw new IllegalArgumentException("version must be >= 1");
        if (name == null) throw new IllegalArgumentException("name cannot be null");

        mContext = context;
        mName = name;
        mFactory = factory;
        mVersion = version;
        mDatabasePath = mContext.getApplicationInfo().dataDir + "/" + DATABASE_PATH;
    }

    public String getName() {
        return mName;
    }

    @Override
    public synchronized void close() {
        // Closing mid-open would discard the handle being built, so this throws instead; after a
        // normal close mDatabase is null and the next get call reopens the file.
        if (mInitializing) {
            throw new IllegalStateException("close called during db init!");
        }
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // A cached read-only handle doesn't satisfy a write request and falls through to a fresh
        // open.
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly())
            return mDatabase;

        if (mInitializing) {
            throw new IllegalStateException("getWritableDatabase called during init!");
        }

        SQLiteDatabase db = null;

        try {
            mInitializing = true;
            // With force=false an existing file is reused, and the asset copy happens only if
            // opening it fails.
            db = createOrOpenDatabase(mName, false);
            int version = db.getVersion();
            Timber.d("db.version: %d", version);
            // Example: stored 1 against expected 2 closes the handle, overwrites the file with the
            // asset copy and stamps 2; stored 3 against expected 2 keeps the file as it is.
            if (version < mVersion) {
                Timber.i("expected db.version: %d, upgrading...", mVersion);
                if (db != null) {
                    db.close();
                }
                db = createOrOpenDatabase(mName, true);
                db.setVersion(mVersion);
            }
            // onOpen sees the new handle before it is published to mDatabase.
            onOpen(db);
            Timber.d("opened read-write database: %s", mName);
        } catch (IOException e) {
            Timber.e(e, "exception opening database: %s", e.getMessage());
            if (db != null) {
                db.close();
            }
            // An IOException from the asset copy is rewrapped, so callers, including
            // getReadableDatabase, only need to catch SQLiteException.
            throw new SQLiteException("unable to open database: " + mName, e);
        } finally {
            mInitializing = false;
            // Any previous handle is closed before the new one replaces it.
            if (mDatabase != null) mDatabase.close();
            mDatabase = db;
        }
        return mDatabase;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mDatabase != null && mDatabase.isOpen())
            return mDatabase;

        if (mInitializing) {
            throw new IllegalStateException("getReadableDatabase called during init!");
        }

        // The writable path is tried first so the version check and asset copy still run; only a
        // failure there leads to the read-only open.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            Timber.e(e, "unable to open read-write database, will try read-only..");
        }

        SQLiteDatabase db = null;
        try {
            mInitializing = true;

            db = openDatabase(mName, SQLiteDatabase.OPEN_READONLY);
            // A read-only open can neither copy nor stamp the version, so the file must already
            // hold exactly the expected version; null means openDatabase swallowed an error.
            if (db == null || db.getVersion() != mVersion) {
                IOUtils.closeQuietly(db);
                throw new SQLiteException("unable to upgrade read-only database: " + mName);
            }
            onOpen(db);
            Timber.d("opened read-only database: %s", mName);
        } finally {
            mInitializing = false;
            if ((mDatabase != null) && (mDatabase != db)) {
                mDatabase.close();
            }
            mDatabase = db;
        }
        return mDatabase;
    }

    /**
     * force=true skips the open attempt and overwrites the file from assets before opening it.
     */
    private SQLiteDatabase createOrOpenDatabase(String dbName, boolean force) throws IOException {
        // test for existence of DB, open it
        SQLiteDatabase db;
        if (!force) {
            db = openDatabase(dbName, SQLiteDatabase.OPEN_READWRITE);
            if (db != null) return db;
        }

        // for force (or if DB doesn't exist) copy database from assets
        copyDatabaseFromAssets(dbName);

        // open DB
        db = openDatabase(dbName, SQLiteDatabase.OPEN_READWRITE);
        return db;
    }

    /**
     * Failure is reported as null instead of an exception, so each caller decides whether to copy
     * or give up.
     */
    private SQLiteDatabase openDatabase(String dbName, int mode) {
        Timber.d("openDatabase, dbName: %s, mode: %d", dbName, mode);
        SQLiteDatabase db = null;
        try {
            String path = mDatabasePath + "/" + dbName + ".db";
            db = SQLiteDatabase.openDatabase(path, mFactory, mode);
            Timber.d("opened database: %s", dbName);
        } catch (SQLiteException e) {
            Timber.e(e, "error opening database: %s, error: %s", dbName, e.getMessage());
        }
        return db;
    }

    /**
     * Copies database from assets
     *
     * @param dbName
     *            : name of the database to be copied
     */
    private void copyDatabaseFromAssets(String dbName) throws IOException {
        Timber.d("copyDatabaseFromAssets, dbName: %s", dbName);
        InputStream is = null;
        FileOutputStream os = null;
        try {
            String dbPath = dbName + "/" + ASSETS_DATABASE_PATH + "/" + dbName + ".db";
            is = mContext.getAssets().open(dbPath);
            dbPath = mDatabasePath + "/" + dbName + ".db";
            // ensure directory exists
            File f = new File(dbPath);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            os = new FileOutputStream(f);
            IOUtils.copy(is, os);
            Timber.d("copied database: " + dbName);
        } catch (IOException e) {
            throw new IOException("error copying database: " + dbName + ", error: " + e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }
}
