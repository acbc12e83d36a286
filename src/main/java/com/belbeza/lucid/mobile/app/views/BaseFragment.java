/*
 * Base fragment that implements the BaseView callbacks by logging them through Timber and offers
 * dialog helpers, using the fragment manager this fragment belongs to.
 */
package com.belbeza.lucid.mobile.app.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.helpers.DialogHelper;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ErrorDialog;

import timber.log.Timber;

/**
 * Base class for fragments implementing <code>BaseView</code>; provides error logging
 * and dialog helpers.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    public void onError(String message) {
        Timber.e("Error: %s", message);
    }

    public void onError(String message, Throwable error) {
        Timber.e(error, "Error: %s", message);
    }

    public void showLoading(boolean show) {
        Timber.d("showLoading: %b", show);
    }

    protected boolean isDialogShowing(String tag) {
        // getFragmentManager is null until the fragment is added, so these helpers are for use
        // while the fragment is attached.
        return DialogHelper.isDialogShowing(getFragmentManager(), tag);
    }

    protected void dismissDialog(String tag) {
        DialogHelper.dismissDialog(getFragmentManager(), tag);
    }

    protected void showErrorDialog(String title, String message) {
        Timber.d("showErrorDialog:%s, message: %s", title, message);
        Bundle arguments = new Bundle();
        arguments.putString(DialogConstants.ARG_TITLE, title);
        arguments.putString(DialogConstants.ARG_MESSAGE, message);
        arguments.putBoolean(DialogConstants.ARG_CANCELABLE, false);
        ErrorDialog dlg = new ErrorDialog();
        dlg.setArguments(arguments);
        // Uses the same non-cancelable setup and error tag as the activity version, so either
        // helper can find this dialog.
        dlg.show(getFragmentManager(), Constants.TAG_DIALOG_ERROR);
    }
}
