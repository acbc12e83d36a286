/*
 * Wraps Android resource lookups against the player's context: raw text files, dimensions,
 * integers, and plain, formatted and plural strings. A string looked up by name first tries a
 * key-specific variant when key resources are enabled. That variant prefixes the name with the
 * value stored under "<selected key name>_prefix". The lookup then falls back to the plain name,
 * and returns the not_found string when neither exists.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.content.Context;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.core.utils.IOUtils;
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceUtils {

    private static final String LOG_TAG = "ResourceUtils";

    /**
     * Each line gets a trailing '\n', including the last, because readLine drops the original line
     * ending. An IOException returns an empty string and discards any partial content. The reader
     * uses the platform default charset.
     */
    public static CharSequence readFile(Context context, int resourceId) {

        BufferedReader reader = null;
        String line;

        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resourceId)));

            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }

            return builder;
        } catch (IOException e) {
            return "";
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }


    public static int getDimensionPixelSize(int resourceId) {
        return LucidPlayer.getContext().getResources().getDimensionPixelSize(resourceId);
    }


    public static int getInteger(int resourceId) {
        return LucidPlayer.getContext().getResources().getInteger(resourceId);
    }


    /**
     * Resources.getIdentifier returns 0 when no resource matches, so that case logs a warning and
     * returns R.string.not_found.
     */
    public static String getString(String resourceString) {

        int resourceId = getStringIdentifier(resourceString);

        if (resourceId == 0) {
            L.w(LOG_TAG, "string not found: " + resourceString);
            return getString(R.string.not_found);
        } else {
            return getString(resourceId);
        }
    }


    /**
     * In the fallback case the format arguments are ignored, and the plain not_found text is
     * returned.
     */
    public static String getString(String resourceString, Object... resourceArgs) {

        int resourceId = getStringIdentifier(resourceString);

        if (resourceId == 0) {
            L.w(LOG_TAG, "string not found: " + resourceString);
            return getString(R.string.not_found);
        } else {
            return getString(resourceId, resourceArgs);
        }
    }


    public static String getString(int resourceId) {
        return LucidPlayer.getContext().getString(resourceId);
    }

    public static String getString(int resourceId, Object... resourceArgs) {
        return LucidPlayer.getContext().getString(resourceId, resourceArgs);
    }


    public static String getQuantityString(int resourceId, int quantity, Object... resourceArgs) {
        return LucidPlayer.getContext().getResources().getQuantityString(resourceId, quantity, resourceArgs);
    }


    /**
     * Suppose key resources are on, key "birds" has birds_prefix = "b_", and the name is "title".
     * The lookup tries "b_title" first and then "title". A prefixed miss falls through to the
     * plain name because the id is still 0.
     */
    private static int getStringIdentifier(String resourceString) {

        int resourceId = 0;

        if (LucidPlayerConfig.useKeyResources()) {
            String prefix = getResourcePrefix();
            if (StringUtils.isNotEmpty(prefix)) {
                resourceId = getResourceIdentifier(prefix.concat(resourceString), "string");
            }
        }

        if (resourceId == 0) {
            resourceId = getResourceIdentifier(resourceString, "string");
        }

        return resourceId;
    }

    /**
     * Searches only the app's own package, with the name given exactly as written.
     */
    public static int getResourceIdentifier(String resourceString, String resourceType) {

        String packageName = LucidPlayer.getContext().getPackageName();
        return LucidPlayer.getContext().getResources().getIdentifier(resourceString, resourceType, packageName);
    }


    /**
     * With no selected key, or no "<name>_prefix" string, the prefix is empty, and
     * getStringIdentifier skips the prefixed lookup.
     */
    private static String getResourcePrefix() {
        int resourceId = 0;

        if (LucidPlayer.getInstance().getSelectedKey() != null) {
            resourceId = getResourceIdentifier(LucidPlayer.getInstance().getSelectedKey().getName().concat("_prefix"), "string");
        }

        return resourceId != 0 ? getString(resourceId) : "";
    }

}
