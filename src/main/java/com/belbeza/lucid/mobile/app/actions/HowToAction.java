/*
 * Returns false when the player has how-to turned off. Otherwise it hands the selected key's
 * how-to path and the howto title to startContent, whose boolean is returned.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.content.Context;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;

/**
 * Opens the selected key's how-to page.
 */
public class HowToAction extends AbstractAction<Boolean> {

    public HowToAction(Context context) {
        super(context);
    }

    @Override
    public Boolean doExecute() {
        if (!LucidPlayer.getInstance().isHowtoEnabled()) {
            return false;
        }

        return startContent(LucidPlayer.getInstance().getSelectedKey().getHowToPath(), R.string.howto);
    }
}
