/*
 * Builds a confirmation dialog from its argument bundle and reports how the user closed it.
 * onCreate copies the arguments into fields, and onCreateDialog turns those fields into a
 * MaterialDialog. Each button callback and the cancel callback pass a result code to
 * onDialogResult. That method sends the result to a target fragment as an onActivityResult call,
 * with any payload wrapped in an Intent. If no matching target exists, it goes to a host context
 * that implements DialogListener, which onAttach captured. The fields are read in onCreate, so the
 * arguments must be set before the fragment is created, as newInstance does.
 */
package com.belbeza.lucid.mobile.app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.io.Serializable;

public class ConfirmDialog extends DialogFragment implements DialogConstants {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Static

    public static ConfirmDialog newInstance(int requestCode, String message) {
        // Only the request code and message are stored here. The title, second message, button
        // labels, cancelable flag and payload therefore fall back to the defaults that onCreate
        // applies.
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putString(ARG_MESSAGE, message);
        ConfirmDialog fragment = new ConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Variables

    private String mTitle;

    private String mMessage;

    private String mMessage2;

    private String mPositiveText;

    private String mNegativeText;

    private boolean mCancelable = true;

    /**
     * Optional payload returned with the result; it stays null unless ARG_DATA was present in the
     * arguments.
     */
    private Serializable mData;

    /**
     * Becomes -1 when no request code argument was supplied.
     */
    private int mRequestCode;

    private DialogListener mDialogListener;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only if it implements DialogListener. Otherwise the field stays null,
        // and a result with no matching target fragment is dropped.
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
            // getString uses the fallback only when the key is absent or null. An explicitly empty
            // label therefore reaches onCreateDialog and leaves that button out.
            mPositiveText = getArguments().getString(ARG_POSITIVE_TEXT, getString(R.string.button_ok));
            mNegativeText = getArguments().getString(ARG_NEGATIVE_TEXT, getString(R.string.button_cancel));
            mCancelable = getArguments().getBoolean(ARG_CANCELABLE, true);
            if (getArguments().containsKey(ARG_DATA)) {
                mData = getArguments().getSerializable(ARG_DATA);
            }
            mRequestCode = getArguments().getInt(ARG_REQUEST_CODE, -1);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .cancelable(mCancelable);

        if (StringUtils.isNotEmpty(mTitle)) {
            builder.title(mTitle);
        }

        // A non-empty second message switches to the two-text layout, with mMessage and mMessage2
        // in separate text views wrapped in a scroll view. Otherwise mMessage alone becomes the
        // plain content.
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

        if (StringUtils.isNotEmpty(mPositiveText)) {
            builder.positiveText(mPositiveText);
        }

        if (StringUtils.isNotEmpty(mNegativeText)) {
            builder.negativeText(mNegativeText);
        }

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Dialog.BUTTON_POSITIVE is -1, the same value as Activity.RESULT_OK, so a
                // receiver can compare against either one.
                onDialogResult(Dialog.BUTTON_POSITIVE);
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                onDialogResult(Activity.RESULT_CANCELED);
            }
        });
        // Cancelling is possible only when mCancelable is true. It reports the same
        // RESULT_CANCELED as the negative button, so a receiver cannot tell the two apart.
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDialogResult(Activity.RESULT_CANCELED);
            }
        });
        return builder.build();
    }

    private void onDialogResult(int resultCode) {
        // The target fragment is used only when its request code equals mRequestCode. For example,
        // a target set with code 7 and a dialog made with newInstance(7, ...) take this branch,
        // while any mismatch falls through to the listener.
        if (getTargetRequestCode() == mRequestCode && getTargetFragment() != null) {
            Intent i = null;
            // The Intent is created only when there is a payload, so a target receives null data
            // otherwise.
            if (mData != null) {
                i = new Intent();
                i.putExtra(ARG_DATA, mData);
            }
            getTargetFragment().onActivityResult(mRequestCode, resultCode, i);
        } else if (mDialogListener != null) {
            mDialogListener.onDialogResult(mRequestCode, resultCode, mData);
        }
    }
}
