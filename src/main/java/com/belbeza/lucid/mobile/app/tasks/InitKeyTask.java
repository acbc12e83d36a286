/*
 * Initialises the player's key in the background, from a supplied Key or through the player's
 * no-argument initialisation. onPreExecute builds a spinner dialog on the UI thread and schedules
 * it to show only if the work outlasts the configured delay. doInBackground does the work and sets
 * mFinished, so the delayed runnable skips showing the dialog. Completion and cancellation both go
 * through onResult, which dismisses any visible dialog and reports to the TaskListener;
 * cancellation always reports false.
 */
package com.belbeza.lucid.mobile.app.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.core.keys.Key;
import com.belbeza.lucid.mobile.core.utils.L;

public class InitKeyTask extends AsyncTask<Key, Void, Boolean> {

    private final String LOG_TAG = InitKeyTask.class.getSimpleName();

    private Context mContext;
    private ProgressDialog mDialog;
    private boolean mFinished = false;
    private TaskListener mTaskListener;

    public InitKeyTask(Context context) {
        mContext = context;
    }

    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }

    @Override
    protected Boolean doInBackground(Key... keys) {

        // Check if a Key has been provided
        if (keys.length == 1) {
            LucidPlayer.getInstance().initKey(keys[0]);
        } else if (keys.length == 0) {
            LucidPlayer.getInstance().initKey();
        }

        // Signal we are finished
        mFinished = true;

        // Success
        return true;
    }

    @Override
    protected void onPreExecute() {

        // Prepares a ProgressDialog with custom message, shown after the configured delay
        String message = ResourceUtils.getString("status_initialising_key");
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage(message);
        mDialog.setIndeterminate(true);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);

        // Show progress after the configured delay
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Shows the progress if it hasn't been completed
                if (!mFinished && !isCancelled()) {
                    mDialog.show();
                }
            }

        }, LucidPlayerConfig.taskProgressDialogDelay());
    }

    @Override
    protected void onPostExecute(Boolean success) {
        L.d(LOG_TAG,"onPostExecute...");
        onResult(success);
    }

    @Override
    protected void onCancelled(Boolean success) {
        L.d(LOG_TAG,"onCancelled...");
        // Set before onResult so that a show still pending on the handler will not display the
        // dialog after cancellation.
        mFinished = true;
        onResult(false);
    }

    private void onResult(boolean result) {

        L.d(LOG_TAG,"onResult: " + result);

        // Dismisses the dialog
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Notifies listener
        if (mTaskListener != null) {
            mTaskListener.onTaskResult(result);
        }

    }

}
