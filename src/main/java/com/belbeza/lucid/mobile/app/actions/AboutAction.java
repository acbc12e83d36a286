/*
 * Returns false without opening anything when the player has the about page turned off. Otherwise
 * it passes the selected key's about path and the about title to startContent and returns that
 * result.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.content.Context;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;

/**
 * Opens the selected key's about page.
 */
public class AboutAction extends AbstractAction<Boolean> {

    public AboutAction(Context context) {
        super(context);
    }

    @Override
    public Boolean doExecute() {
        if (!LucidPlayer.getInstance().isAboutEnabled()) {
            return false;
        }

        return startContent(LucidPlayer.getInstance().getSelectedKey().getAboutPath(), R.string.about);
    }
}
