/*
 * Returns false when the player has the glossary turned off. Otherwise it hands the selected key's
 * glossary path and the glossary title to startContent, whose boolean becomes the result.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.content.Context;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;

/**
 * Opens the selected key's glossary page.
 */
public class GlossaryAction extends AbstractAction<Boolean> {

    public GlossaryAction(Context context) {
        super(context);
    }

    @Override
    public Boolean doExecute() {
        if (!LucidPlayer.getInstance().isGlossaryEnabled()) {
            return false;
        }

        return startContent(LucidPlayer.getInstance().getSelectedKey().getGlossaryPath(), R.string.glossary);
    }
}
