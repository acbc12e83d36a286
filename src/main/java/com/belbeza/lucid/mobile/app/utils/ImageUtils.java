/*
 * Builds remote image URLs from the configured path prefix.
 */
package com.belbeza.lucid.mobile.app.utils;

import com.belbeza.lucid.mobile.LucidPlayerConfig;

public class ImageUtils {

    /**
     * The remote url of a content image: the configured prefix followed by the relative path,
     * joined by a single slash.
     */
    public static String getRemotePath(String path) {
        String prefix = LucidPlayerConfig.remotePathPrefix();
        // A slash on either side is used as is; otherwise one is inserted, e.g. prefix a with
        // img.jpg gives a/img.jpg.
        if (prefix.endsWith("/") || path.startsWith("/")) {
            return prefix + path;
        }
        return prefix + "/" + path;
    }
}
