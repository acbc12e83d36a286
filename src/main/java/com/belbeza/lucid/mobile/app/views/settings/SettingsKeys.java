/*
 * String keys for settings entries; DOWNLOADS is the one SettingsActivity matches to open the
 * downloads screen.
 */
package com.belbeza.lucid.mobile.app.views.settings;

public interface SettingsKeys {

    String DELETE_SAVED_IMAGES = "_delete_saved_images";
    String DOWNLOAD_IMAGES = "_download_images";
    String DOWNLOAD_QUALITY = "_download_quality";
    String DOWNLOAD_USING_CELLULAR = "_download_using_cellular";
    String DOWNLOADS = "_downloads";

}
