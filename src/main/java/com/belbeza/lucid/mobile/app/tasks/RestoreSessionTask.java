/*
 * Restores a saved History session into the player's key in the background. A plain dialog with a
 * please-wait title and the session's name is shown only if the restore is still running after the
 * configured delay. The session given to the constructor is used in every phase: its name builds
 * the dialog message, doInBackground passes it to restoreSession, and onPostExecute logs its name
 * and time as a restore_session event when analytics is enabled. Completion and cancellation both
 * dismiss the dialog and notify the TaskListener, cancellation with false.
 */
package com.belbeza.lucid.mobile.app.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.core.history.History;
import com.belbeza.lucid.mobile.core.utils.L;

public class RestoreSessionTask extends AsyncTask<Void, Void, Boolean> {

	private final String LOG_TAG = RestoreSessionTask.class.getSimpleName();
	
	private Context mContext;
	private AlertDialog mDialog;
	/**
	 * Must not be null: onPreExecute and onPostExecute use it without a check.
	 */
	private History mSession;
	private boolean mFinished = false;
    private TaskListener mTaskListener;

    public RestoreSessionTask(Context context, History session) {
		mContext = context;
		mSession = session;
	}

	public void setTaskListener(TaskListener listener) {
        this.mTaskListener = listener;
	}

	@Override
    protected Boolean doInBackground(Void... params) {
    	
    	// Restore the Session
    	LucidPlayer.getInstance().getPlayerKey().restoreSession(mSession);

		// Signal we are finished
		mFinished = true;

		// Success
    	return true;
    }
	
	@Override
    protected void onPreExecute() {

		// Prepares a dialog with a custom message, shown only if the task
    	// hasn't completed after the configured delay

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_please_wait);
        builder.setMessage(mContext.getString(R.string.status_restoring_session,
                mSession.getName()));
        // Built with AlertDialog rather than ProgressDialog, so it shows no spinner, only the
        // title and message.
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        
        // Show progress after the configured delay
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Only shows the progress if it hasn't finished
                // and hasn't been cancelled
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

		// Log an event
		if (Analytics.enabled()) {
			Bundle params = new Bundle();
			params.putString("session_name", mSession.getName());
			// The time is sent as its decimal string rather than as a numeric bundle value; for
			// example, 1500 becomes "1500".
			params.putString("session_time", Long.toString(mSession.getTime()));
			LucidPlayer.getInstance().getAnalytics().logEvent("restore_session", params);
		}
    }

	@Override
    protected void onCancelled(Boolean success) {
    	L.d(LOG_TAG,"onCancelled...");
        mFinished = true;
        onResult(false);
    }    
	
    private void onResult(Boolean result) {

        L.d(LOG_TAG,"onResult, result: " + result);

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
