/*
 * Opens the downloads screen from the main context when configuration enables downloads. Returns
 * true once the screen has been started, and false without doing anything when the feature is off.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.helpers.IntentHelper;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;

/**
 * Download action for starting the Downloads activity
 */
public class DownloadsAction extends AbstractAction<Boolean> {

    public DownloadsAction(Context context) {
        super(context);
    }

    @Override
    public Boolean doExecute() {
        // The check runs before any intent is built, so nothing is launched while downloads are
        // disabled.
        if (!LucidPlayerConfig.enableDownloads()) {
            return false;
        }

        Intent intent = new Intent(mContext, DownloadsActivity.class);
        IntentHelper.startIntentFromMain(mContext, intent);
        return true;
    }
}
