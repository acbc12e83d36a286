/*
 * Returns false when the player has the terms page turned off. Otherwise it hands the selected
 * key's terms path and the terms title to startContent, whose boolean is returned.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.content.Context;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;

/**
 * Opens the selected key's terms page.
 */
public class TermsAction extends AbstractAction<Boolean> {

    public TermsAction(Context context) {
        super(context);
    }

    @Override
    public Boolean doExecute() {
        if (!LucidPlayer.getInstance().isTermsEnabled()) {
            return false;
        }

        return startContent(LucidPlayer.getInstance().getSelectedKey().getTermsPath(), R.string.terms);
    }
}
