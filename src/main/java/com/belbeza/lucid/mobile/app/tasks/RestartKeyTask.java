/*
 * Restarts the player's key in the background, showing a spinner dialog only if the restart
 * outlasts the configured delay, and reports the outcome to a TaskListener. When analytics is
 * enabled, the constructor copies four counts from the current key, so they describe the key
 * before the restart. After the listener has been notified, onPostExecute logs those counts as a
 * restart_key event. Cancellation reports false and logs nothing.
 */
package com.belbeza.lucid.mobile.app.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.core.utils.L;

public class RestartKeyTask extends AsyncTask<Void, Void, Boolean> {

	private final String LOG_TAG = RestartKeyTask.class.getSimpleName();

	private Context mContext;
	private ProgressDialog mDialog;
	private boolean mFinished = false;
	private TaskListener mTaskListener;

	// Metrics
	private int mFeaturesAvailable = -1;
	private int mFeaturesSelected = -1;
	private int mEntitiesRemaining = -1;
	private int mEntitiesDiscarded = -1;
	
	/**
	 * Construct this just before execution: the counts are read here, on the calling thread, from
	 * the same key that doInBackground will restart.
	 */
	public RestartKeyTask(Context context) {
		mContext = context;
		if (Analytics.enabled()) {
			mFeaturesAvailable = LucidPlayer.getInstance().getPlayerKey().getFeaturesAvailableCount();
			mFeaturesSelected = LucidPlayer.getInstance().getPlayerKey().getFeaturesSelectedCount();
			mEntitiesRemaining = LucidPlayer.getInstance().getPlayerKey().getEntitiesRemainingCount();
			mEntitiesDiscarded = LucidPlayer.getInstance().getPlayerKey().getEntitiesDiscardedCount();
		}
	}

	public void setTaskListener(TaskListener listener) {
		mTaskListener = listener;
	}

	@Override
    protected Boolean doInBackground(Void... params) {
    	
    	// Start the Key again
    	LucidPlayer.getInstance().getPlayerKey().restartKey();

		// Signal we are finished
		mFinished = true;

		// Success
    	return true;
    }

    @Override
    protected void onPreExecute() {
    	
    	// Prepares a ProgressDialog with a custom message, shown only if the
    	// task hasn't completed after the configured delay

    	String message = ResourceUtils.getString("status_restarting_key");
    	// The dialog is created here but not shown; only the delayed runnable may show it.
    	mDialog = new ProgressDialog(mContext);
    	mDialog.setMessage(message);
    	mDialog.setIndeterminate(true);
    	mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	mDialog.setCanceledOnTouchOutside(false);
    	
    	// Show progress after the configured delay
        new Handler().postDelayed(new Runnable() {
        	
        	@Override
            public void run() {
    	    	
        		// Only shows the progress if it hasn't finished and hasn't been cancelled
        		if (!mFinished && !isCancelled()) {
        			mDialog.show();
        		}
            }
            
        }, LucidPlayerConfig.taskProgressDialogDelay());
    	
    }
    
    @Override
    protected void onCancelled(Boolean success) {
    	L.d(LOG_TAG,"onCancelled...");
        // Marking the task finished before onResult stops the pending delayed runnable from
        // showing a dialog that has already been dismissed.
        mFinished = true;
        onResult(false);
    }    
    
	/**
	 * onResult runs first, so the listener hears the result before the analytics event is built.
	 */
	@Override
    protected void onPostExecute(Boolean success) {
		
		// Handle result
		onResult(success);

		// Log restart event
		if (Analytics.enabled()) {
			Bundle params = new Bundle();
			params.putInt("features_available", mFeaturesAvailable);
			params.putInt("features_selected", mFeaturesSelected);
			params.putInt("entities_remaining", mEntitiesRemaining);
			params.putInt("entities_discarded", mEntitiesDiscarded);
			LucidPlayer.getInstance().getAnalytics().logEvent("restart_key", params);
		}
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
