/*
 * Shows a fixed warning whose body comes from a layout resource, with one OK button and no way to
 * cancel, and reports the press to its requester. newInstance stores only the request code, which
 * onCreate reads back. onDialogResult sends the positive result, always without data, to a target
 * fragment with the same request code. If there is no such target, it goes to a host implementing
 * DialogListener.
 */
package com.belbeza.lucid.mobile.app.ui.dialogs;

import static com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants.ARG_REQUEST_CODE;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.DialogListener;

public class WarningDialog extends DialogFragment {

    public static WarningDialog newInstance(int requestCode) {
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        WarningDialog fragment = new WarningDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays -1 when the fragment is created without newInstance arguments.
     */
    private int mRequestCode = -1;

    private DialogListener mDialogListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            mDialogListener = (DialogListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRequestCode = getArguments().getInt(ARG_REQUEST_CODE, -1);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // With cancelling disabled and only a positive callback, the OK press is the only result
        // this dialog reports.
        builder.cancelable(false);
        builder.title(R.string.dialog_warning);
        // The body is a fixed layout shown in a scroll view, so no argument changes its text.
        builder.customView(R.layout.dialog_warning, true);
        builder.positiveText(R.string.button_ok);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                onDialogResult(Dialog.BUTTON_POSITIVE);
            }
        });
        return builder.build();
    }

    private void onDialogResult(int resultCode) {
        // The result is -1, from BUTTON_POSITIVE, which equals RESULT_OK. The target fragment must
        // have been set with this same request code; otherwise the listener host receives the
        // result.
        if (getTargetRequestCode() == mRequestCode && getTargetFragment() != null) {
            getTargetFragment().onActivityResult(mRequestCode, resultCode, null);
        } else if (mDialogListener != null) {
            mDialogListener.onDialogResult(mRequestCode, resultCode, null);
        }
    }
}
