/*
 * Base activity that implements the BaseView callbacks by logging them through Timber, mirrors
 * titles into the support action bar, and shows or dismisses error and progress dialogs through
 * the support fragment manager. Each dialog is shown under a fixed tag from Constants, so passing
 * that same tag to isDialogShowing or dismissDialog finds the dialog again.
 */
package com.belbeza.lucid.mobile.app.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.helpers.DialogHelper;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ErrorDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.ProgressDialog;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    public void onError(String message) {
        Timber.e("Error: %s", message);
    }

    public void onError(String message, Throwable error) {
        Timber.e(error, "Error: %s", message);
    }

    /**
     * Only logs the requested state; no loading indicator is shown at this level.
     */
    public void showLoading(boolean show) {
        Timber.d("showLoading: %b", show);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Blank titles leave the action bar title unchanged, and getSupportActionBar is used
        // without a null check, so a non-blank title needs a support action bar to be set up
        // first.
        if(StringUtils.isNotBlank(title)) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected void dismissDialog(String tag) {
        DialogHelper.dismissDialog(getSupportFragmentManager(), tag);
    }

    protected boolean isDialogShowing(String tag) {
        return DialogHelper.isDialogShowing(getSupportFragmentManager(), tag);
    }

    protected void showErrorDialog(String title, String message) {
        Timber.d("showErrorDialog:%s, message: %s", title, message);
        Bundle arguments = new Bundle();
        arguments.putString(DialogConstants.ARG_TITLE, title);
        arguments.putString(DialogConstants.ARG_MESSAGE, message);
        // The dialog cannot be dismissed by back or outside taps; it closes only through its own
        // controls or dismissDialog.
        arguments.putBoolean(DialogConstants.ARG_CANCELABLE, false);
        ErrorDialog dlg = new ErrorDialog();
        dlg.setArguments(arguments);
        // Use Constants.TAG_DIALOG_ERROR with isDialogShowing or dismissDialog to reach this
        // dialog later.
        dlg.show(getSupportFragmentManager(), Constants.TAG_DIALOG_ERROR);
    }

    protected void showProgressDialog(String message) {
        Timber.d("showProgressDialog: %s", message);
        Bundle arguments = new Bundle();
        // The title always comes from the please-wait string resource; only the message is chosen
        // by the caller.
        arguments.putString(DialogConstants.ARG_TITLE, getString(R.string.dialog_please_wait));
        arguments.putString(DialogConstants.ARG_MESSAGE, message);
        arguments.putBoolean(DialogConstants.ARG_CANCELABLE, false);
        ProgressDialog dlg = new ProgressDialog();
        dlg.setArguments(arguments);
        // Shown under Constants.TAG_DIALOG_PROGRESS, the tag to pass to dismissDialog when the
        // work finishes.
        dlg.show(getSupportFragmentManager(), Constants.TAG_DIALOG_PROGRESS);
    }
}
