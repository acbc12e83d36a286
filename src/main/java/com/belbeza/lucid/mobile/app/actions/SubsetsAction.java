/*
 * Opens the subsets screen when configuration enables subsets, and passes a subset type byte as
 * the "_subset_type" extra. The type is 1 unless the two-argument constructor supplies another
 * value. Returns false and starts nothing when the feature is off.
 */
package com.belbeza.lucid.mobile.app.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.helpers.IntentHelper;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

public class SubsetsAction extends AbstractAction<Boolean> {

    private byte subsetType = 1;

    public SubsetsAction(Context context) {
        super(context);
    }

    public SubsetsAction(Context context, byte subsetType) {
        this(context);
        this.subsetType = subsetType;
    }

    @Override
    public Boolean doExecute() {
        if (!LucidPlayerConfig.enableSubsets()) {
            return false;
        }

        Intent intent = new Intent(mContext, SubsetsActivity.class);
        // The byte travels as the intent extra, so the receiving screen must read it back as a
        // byte.
        intent.putExtra("_subset_type", subsetType);
        IntentHelper.startIntentFromMain(mContext, intent);
        return true;
    }
}
