/*
 * Presenter contract for reading and writing boolean settings by key, with a default value passed
 * in on reads.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import com.belbeza.lucid.mobile.app.views.BasePresenter;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsView;

public interface SettingsPresenter extends BasePresenter<DownloadsView> {

    boolean getBoolean(String key, boolean dValue);
    void setBoolean(String key, boolean value);

}
