/*
 * Implements the boolean settings calls by logging the key and delegating to the shared
 * PreferencesHelper instance, so values read here are whatever that helper holds.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import android.content.SharedPreferences;

import com.belbeza.lucid.mobile.app.helpers.PreferencesHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsView;

import timber.log.Timber;

public class SettingsPresenterImpl
        extends BasePresenterImpl<DownloadsView>
        implements SettingsPresenter {

    private SharedPreferences mSharedPrefs;

    @Override
    public boolean getBoolean(final String key, boolean dValue) {
        Timber.d("getBoolean: %s", key);
        // dValue is passed to the helper unchanged as the default.
        return PreferencesHelper.instance().getBoolean(key, dValue);
    }

    @Override
    public void setBoolean(final String key, final boolean value) {
        Timber.d("setBoolean: %s, value: %b", key, value);
        PreferencesHelper.instance().setBoolean(key, value);
    }

}
