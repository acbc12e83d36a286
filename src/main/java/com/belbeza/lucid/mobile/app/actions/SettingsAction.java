/*
 * Starts the settings screen only when the config enables settings. It uses
 * startActivityForResult, so the calling activity later gets REQUEST_SETTINGS back in its result
 * callback.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.views.settings.SettingsActivity;

/**
 * Opens the settings for result REQUEST_SETTINGS. The context must be an activity.
 */
public class SettingsAction extends AbstractAction<Boolean> {

    public SettingsAction(Context context) {
        super(context);
    }

    @Override
    public Boolean doExecute() {
        if (!LucidPlayerConfig.enableSettings()) {
            return false;
        }

        // The cast that follows throws ClassCastException if the action was built with a context
        // that is not an Activity, such as the application context.
        Intent intent = new Intent(mContext, SettingsActivity.class);
        ((Activity) mContext).startActivityForResult(intent, Constants.REQUEST_SETTINGS);
        return true;
    }
}
