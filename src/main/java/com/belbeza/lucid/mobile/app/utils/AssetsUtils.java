package com.belbeza.lucid.mobile.app.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.core.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    private static final String ASSETS_PREFIX = "file:///android_asset/";

    public static String getAssetUrl(String assetPath) {
        return ASSETS_PREFIX.concat(assetPath);
    }

    public static String getAssetPathFromUrl(String url) {
        if (isAssetUrl(url)) {
            // remove the 'file:///android_asset/' string
            String assetPath = url.substring(ASSETS_PREFIX.length());
            return stripQueryStringAndHashFromPath(assetPath);
        } else {
            return url;
        }
    }

    /**
     * Returns true only when the asset can be opened. An IOException from AssetManager.open, such
     * as for a missing file, gives false, and the stream is closed because only existence matters.
     */
    public static boolean isAssetPathValid(String assetPath) {
        InputStream inputStream = null;
        boolean valid = false;

        try {
            inputStream = getAssetInputStream(assetPath);
            if (inputStream != null) {
                valid = true;
            }
        } catch (IOException e) {
            valid = false;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return valid;
    }

    public static boolean isAssetUrlValid(String url) {
        String assetPath = getAssetPathFromUrl(url);
        return isAssetPathValid(assetPath);
    }

    public static boolean isAssetUrl(String url) {
        return url != null && url.startsWith(ASSETS_PREFIX);
    }


    public static InputStream getAssetInputStream(String assetPath) throws IOException {

        AssetManager assetManager = getContext().getAssets();
        try {
            return assetManager.open(assetPath);
        } catch (IOException e) {
            throw e;
        }
    }


    /**
     * Splitting on either '?' or '#' keeps the text before the first of them, so "a.png#x?y" gives
     * "a.png" and a path with neither comes back whole.
     */
    private static String stripQueryStringAndHashFromPath(String path) {
        return path.split("[?#]")[0];
    }

    @SuppressWarnings("ConstantConditions")
    private static Context getContext() {
        return LucidPlayer.getContext();
    }

}
