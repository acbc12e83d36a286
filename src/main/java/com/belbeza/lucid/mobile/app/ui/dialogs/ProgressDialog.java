/*
 * Shows a progress dialog that can be changed while work runs and sends no result back. onCreate
 * reads the title, message, cancelable flag and total step count from the arguments.
 * onCreateDialog then picks a determinate bar or a spinning indicator from that count.
 * updateMessage and updateProgress later change the live dialog.
 */
package com.belbeza.lucid.mobile.app.ui.dialogs;

import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_CANCELABLE;
import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_MESSAGE;
import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_TITLE;
import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_TOTAL_STEPS;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Progress Dialog. Indeterminate unless a positive total step count is given.
 */
public class ProgressDialog extends DialogFragment {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Variables

    private String mTitle;

    private String mMessage;

    private boolean mCancelable = false;

    /**
     * Both -1 and 0 select the indeterminate mode.
     */
    private int mTotalSteps = -1;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mMessage = getArguments().getString(ARG_MESSAGE);
            mCancelable = getArguments().getBoolean(ARG_CANCELABLE, false);
            mTotalSteps = getArguments().getInt(ARG_TOTAL_STEPS, -1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
            .cancelable(mCancelable)
            .content(mMessage);

        // Only null skips the title; an empty string is still passed to the builder.
        if (mTitle != null) {
            builder.title(mTitle);
        }

        // For example, 5 steps gives a bar from 0 to 5 with the min/max count shown, while 0 or -1
        // gives a spinning indicator with no maximum.
        if (mTotalSteps > 0) {
            builder.progress(false, mTotalSteps, true);
        } else {
            builder.progress(true, 0);
        }
        return builder.build();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Dialog Control

    public void updateMessage(String message) {
        // getDialog returns null before the dialog is built or after it is gone, and the
        // instanceof check fails on null. Calls made at those times do nothing.
        Dialog dialog = getDialog();
        if (dialog instanceof MaterialDialog) {
            ((MaterialDialog) dialog).setContent(message);
        }
    }

    /**
     * For example, with 5 total steps, passing 3 fills three fifths of the bar. The same null
     * check as updateMessage applies.
     */
    public void updateProgress(int progress) {
        // Moves the bar to the given number of finished steps.
        Dialog dialog = getDialog();
        if (dialog instanceof MaterialDialog) {
            ((MaterialDialog) dialog).setProgress(progress);
        }
    }
}
