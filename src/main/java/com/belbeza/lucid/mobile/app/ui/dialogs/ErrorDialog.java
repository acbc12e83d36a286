/*
 * Shows a one-button error message built entirely from the fragment arguments and reports the
 * button press back to its requester. onCreate copies the arguments into fields, onCreateDialog
 * builds the MaterialDialog from them, and onDialogResult routes the result. The result goes to a
 * target fragment with a matching request code, or else to a host implementing DialogListener.
 * There is no payload, no negative button and no cancel callback.
 */
package com.belbeza.lucid.mobile.app.ui.dialogs;

import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_CANCELABLE;
import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_MESSAGE;
import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_MESSAGE_2;
import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_POSITIVE_TEXT;
import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_REQUEST_CODE;
import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_TITLE;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.DialogListener;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

/**
 * Shows an error dialog box with a standard error title.
 */
public class ErrorDialog extends DialogFragment {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Variables

    private String mTitle;

    private String mMessage;

    private String mMessage2;

    private String mPositiveText;

    /**
     * The dialog is non-cancelable both by this initial value and when the argument is missing, so
     * by default the user must press the button.
     */
    private boolean mCancelable = false;

    private DialogListener mDialogListener;

    /**
     * Stays -1 when no request code argument is given.
     */
    private int mRequestCode = -1;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            mDialogListener = (DialogListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mMessage = getArguments().getString(ARG_MESSAGE);
            mMessage2 = getArguments().getString(ARG_MESSAGE_2);
            mPositiveText = getArguments().getString(ARG_POSITIVE_TEXT, getString(R.string.button_ok));
            mCancelable = getArguments().getBoolean(ARG_CANCELABLE, false);
            mRequestCode = getArguments().getInt(ARG_REQUEST_CODE, -1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The standard title and OK label are set first and replaced only by non-empty values. An
        // empty title or label argument therefore keeps the standard text instead of removing it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
            .cancelable(mCancelable)
            .title(R.string.dialog_error)
            .positiveText(R.string.button_ok);

        if (StringUtils.isNotEmpty(mTitle)) {
            builder.title(mTitle);
        }

        if (StringUtils.isNotEmpty(mPositiveText)) {
            builder.positiveText(mPositiveText);
        }

        // A non-empty second message uses the two-text layout inside a scroll view; otherwise
        // mMessage alone is the content.
        if (StringUtils.isNotEmpty(mMessage2)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View customView = inflater.inflate(R.layout.dialog_custom_view, null);
            TextView textView1 = customView.findViewById(R.id.text_view_1);
            textView1.setText(mMessage);
            TextView textView2 = customView.findViewById(R.id.text_view_2);
            textView2.setText(mMessage2);
            builder.customView(customView, true);
        } else {
            builder.content(mMessage);
        }

        // Only the positive button reports a result. There is no cancel listener, so cancelling a
        // dialog made cancelable by its argument delivers nothing.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                onDialogResult(Dialog.BUTTON_POSITIVE);
            }
        });
        return builder.build();
    }

    private void onDialogResult(int resultCode) {
        // Uses the same routing as ConfirmDialog, but the data is null in both branches.
        if (getTargetRequestCode() == mRequestCode && getTargetFragment() != null) {
            getTargetFragment().onActivityResult(mRequestCode, resultCode, null);
        } else if (mDialogListener != null) {
            mDialogListener.onDialogResult(mRequestCode, resultCode, null);
        }
    }
}
