package com.belbeza.lucid.mobile.app.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.core.utils.L;

import java.util.List;

/**
 * Runs findBest on the player key off the main thread and passes the resulting list to the
 * listener. A spinner appears only if the work outlasts the configured delay.
 */
public class FindBestTask extends AsyncTask<Void, Void, Boolean> {

	private static final String LOG_TAG = "FindBestTask";

	private Context mContext;
	private ProgressDialog mDialog;
	private boolean mFinished;
	private List<Integer> mBestList;
    private Listener mListener;

    public interface Listener {
        public void onBestResult(List<Integer> bestList);
    }

    public FindBestTask(Context context) {
		mContext = context;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// Calculate
        mBestList = LucidPlayer.getInstance().getPlayerKey().findBest();
		// This is set before returning, so the delayed runnable skips the dialog when the work
		// ends within the delay.
		mFinished = true;

        // Success
        return true;
	}

	/**
	 * The listener is still called on cancel, with whatever mBestList holds. That is null if
	 * doInBackground never assigned it.
	 */
	@Override
	protected void onCancelled(Boolean success) {

        // Log
        L.d(LOG_TAG,"onCancelled...");

        // Signal we are finished
        mFinished = true;

		// Dismiss the dialog and notify the listener
        onResult(false);
	}

	@Override
	protected void onPreExecute() {

		// Prepares a ProgressDialog with a custom message, shown only if the
		// task hasn't completed after the configured delay

        String message = ResourceUtils.getString("status_calculating_best",
				ResourceUtils.getString("features"));
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage(message);
		mDialog.setIndeterminate(true);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setCanceledOnTouchOutside(false);

		// Show progress after the configured delay
        new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// Only shows the progress if it hasn't finished and hasn't
				// been cancelled
				if (!mFinished && !isCancelled()) {
					// This runs on the thread that called onPreExecute, so it races only with
					// onResult, which also runs there.
					mDialog.show();
                }
			}
        }, LucidPlayerConfig.taskProgressDialogDelay());

    }

	@Override
	protected void onPostExecute(Boolean success) {

        // Handle result
        onResult(success);

        if (Analytics.enabled()) {

        }
	}

	/**
	 * The dialog is dismissed only if it is showing, because it is never shown when the work beats
	 * the delay. The listener gets the list whatever the result.
	 */
	private void onResult(Boolean result) {

        L.d(LOG_TAG,"onResult, result: " + result);

        // Dismisses the dialog
        if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		// Notifies listener
        if (mListener != null) {
            mListener.onBestResult(mBestList);
        }
	}

}
