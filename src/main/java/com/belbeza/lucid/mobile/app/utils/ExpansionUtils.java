/*
 * Resolves media paths that live in the main or patch expansion files and opens streams for them.
 * A path goes this way when it starts with one of the configured prefixes. getExpansionInputStream
 * reads from the bundled "expansion/" asset folder when the debug flag is on. Otherwise it reads
 * from a zip resource file that is opened lazily and shared through a static field. Opening takes
 * the main and patch versions from the player's XAPK file list and hands them to LZFileSupport.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.content.Context;
import android.util.Log;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.expansion.LZFileSupport;
import com.belbeza.lucid.mobile.app.expansion.LiteZipResourceFile;
import com.belbeza.lucid.mobile.app.expansion.XAPKFile;
import com.belbeza.lucid.mobile.core.utils.L;

import java.io.IOException;
import java.io.InputStream;

public class ExpansionUtils {

    private static final String LOG_TAG = "ExpansionUtils";

    private static LiteZipResourceFile expansionFile;

    // prefixes for media paths inside the main/patch expansion files.
    private static String[] pathPrefixes = LucidPlayerConfig.getExpansionPathPrefixes();

    private static Object lock = new Object();

    /**
     * A null prefix array means no URL is treated as an expansion path.
     */
    public static boolean isAssetInExpansionFile(String url) {
        if (pathPrefixes != null) {
            for (String pathPrefix : pathPrefixes) {
                if (url.startsWith(pathPrefix)) return true;
            }
        }
        return false;
    }

    public static InputStream getExpansionInputStream(String assetPath) throws IOException {

        try {
            if (LucidPlayerConfig.debugExpansionPaths()) {
                String filePath = "expansion/".concat(assetPath);
                return AssetsUtils.getAssetInputStream(filePath);
            }

            LiteZipResourceFile expansionFile = getExpansionFile();
            // A missing file gives a null stream rather than an exception, and so does a path
            // absent from the file, so callers must check for null.
            if (expansionFile == null) {
                Log.w(LOG_TAG, "expansion file not found or not initialised...");
                return null;
            }

            InputStream inputStream = expansionFile.getInputStream(assetPath);
            if (inputStream == null) {
                Log.e(LOG_TAG, "path not found in expansion file: " + assetPath);
            }

            return inputStream;

        } catch (IOException e) {
            Log.e(LOG_TAG, "exception: " + e.getMessage(), e);
            throw e;
        }
    }


    /**
     * The lock lets only one thread open the file. If opening throws, the field stays null and the
     * next call tries again.
     */
    public static LiteZipResourceFile getExpansionFile() throws IOException {

        synchronized (lock) {
            if (expansionFile == null) {
                expansionFile = openExpansionFile(LucidPlayer.getInstance().getApplicationContext());
            }
        }

        return expansionFile;
    }


    /**
     * Each version defaults to -1 when the list has no main or patch entry. If several entries of
     * one kind exist, the last one in the list wins.
     */
    private static LiteZipResourceFile openExpansionFile(Context context) throws IOException {
        try {
            int mainVersion = -1;
            int patchVersion = -1;

            for (XAPKFile xAPKFile : LucidPlayer.getInstance().getXAPKFiles()) {
                if (xAPKFile.isMain()) {
                    mainVersion = xAPKFile.getVersion();
                } else if (xAPKFile.isPatch()) {
                    patchVersion = xAPKFile.getVersion();
                }
            }

            L.d(LOG_TAG, "openExpansionFile, mainVersion: " + mainVersion + ", patchVersion: " + patchVersion);

            return LZFileSupport.getExpansionZipFile(context, mainVersion, patchVersion);

        } catch (IOException e) {
            L.e(LOG_TAG, "Exception opening expansionFile: " + e.getMessage(), e);
            throw e;
        }
    }
}
