/*
 * Base class for menu and drawer actions. Subclasses implement doExecute. Callers go through
 * execute. The shared startContent helper builds a ContentActivity intent with the page path and a
 * resolved title as extras, then launches it through IntentHelper.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.helpers.IntentHelper;
import com.belbeza.lucid.mobile.app.views.content.ContentActivity;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

/**
 * An action started from a menu or the drawer. execute() runs doExecute() and returns its result.
 */
public abstract class AbstractAction<T> {

    /**
     * Kept for the action's lifetime. startContent builds its intent and resolves its title string
     * with it, and subclasses may cast it to a narrower type.
     */
    protected final Context mContext;

    public AbstractAction(Context context) {
        mContext = context;
    }

    public T execute() {
        return doExecute();
    }

    public abstract T doExecute();

    /**
     * Opens an asset page of the key in ContentActivity. False when the key gives no path.
     */
    protected boolean startContent(String contentPath, int titleId) {
        // When the path is empty, the resolved title is logged as a warning and false is returned,
        // so no screen is started.
        if (StringUtils.isEmpty(contentPath)) {
            Timber.w("no content path for %s", mContext.getString(titleId));
            return false;
        }

        Intent intent = new Intent(mContext, ContentActivity.class);
        intent.putExtra(Extras.EXTRAS_CONTENT_PATH, contentPath);
        intent.putExtra(Extras.EXTRAS_TITLE, mContext.getString(titleId));
        IntentHelper.startIntentFromMain(mContext, intent);
        return true;
    }
}
