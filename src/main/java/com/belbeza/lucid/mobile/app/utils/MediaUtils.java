/*
 * Builds relative media paths for images, text and thumbnails from a base folder chosen by
 * configuration. The base is empty for remote images and "shared" for shared images. Otherwise it
 * is the selected key's media path, or the key's name when that path is empty. Parts are joined
 * with forward slashes, and a slash goes before the file name only when the name does not already
 * start with one.
 */
package com.belbeza.lucid.mobile.app.utils;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.core.keys.Key;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

public class MediaUtils {

    private final static String PATH_DELIM = "/";   // always forward slashes on libraries


    private static String getKeyMediaPath() {
        Key selectedKey = LucidPlayer.getInstance().getSelectedKey();
        String mediaPath = selectedKey.getMediaPath();
        if (StringUtils.isEmpty(mediaPath)) {
            mediaPath = selectedKey.getName();
        }

        return mediaPath;
    }


    private static String getMediaPath() {
        if (LucidPlayerConfig.hasRemoteImages()) {
            return "";
        } else if (LucidPlayerConfig.useSharedImages()) {
            return "shared";
        } else {
            return getKeyMediaPath();
        }
    }


    /**
     * For key media path "k" and name "a.jpg", the result is "k/" + IMAGES_PATH + "/a.jpg". With
     * remote images the empty base makes the result start with "/". An empty name returns the
     * images folder with a trailing slash.
     */
    public static String getImagePath(String imagePath) {
        String fullPath = getMediaPath();

        fullPath = fullPath.endsWith(PATH_DELIM) ? fullPath : fullPath.concat(PATH_DELIM);
        fullPath = fullPath.concat(Constants.IMAGES_PATH);

        if (StringUtils.isEmpty(imagePath)) {
            return fullPath.concat(PATH_DELIM);
        } else {
            imagePath = imagePath.trim();
            fullPath = imagePath.charAt(0) == PATH_DELIM.charAt(0) ? fullPath : fullPath.concat(PATH_DELIM);
            return fullPath.concat(imagePath);
        }
    }


    /**
     * Text always comes from the key's own media folder, whatever the shared or remote image
     * settings say.
     */
    public static String getTextPath(String textPath) {
        String fullPath = getKeyMediaPath().concat("/text");

        if (StringUtils.isEmpty(textPath)) {
            return fullPath.concat(PATH_DELIM);
        } else {
            textPath = textPath.trim();
            fullPath = textPath.charAt(0) == PATH_DELIM.charAt(0) ? fullPath : fullPath.concat(PATH_DELIM);
            return fullPath.concat(textPath);
        }
    }


    /**
     * Unlike the other builders, the name is not trimmed and must be non-empty, because its first
     * character is read. The remote-image setting does not apply here.
     */
    public static String getThumbPath(String imageName) {

        String mediaPath = LucidPlayerConfig.useSharedImages() ? "shared" : getKeyMediaPath();
        mediaPath = mediaPath.concat("/thumbs");
        mediaPath = imageName.charAt(0) == PATH_DELIM.charAt(0) ? mediaPath : mediaPath.concat(PATH_DELIM);
        mediaPath = mediaPath.concat(imageName);
        return mediaPath;
    }

}
