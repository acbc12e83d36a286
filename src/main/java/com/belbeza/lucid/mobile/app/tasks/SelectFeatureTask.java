/*
 * Selects one feature, with its numeric input, on the player's key in the background. It then
 * reports to the TaskListener. When analytics is enabled, it also logs a select_feature event with
 * the feature id, the feature name when the id is positive, and the input's string form. It shows
 * no dialog and logs through Timber.
 */
package com.belbeza.lucid.mobile.app.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import timber.log.Timber;

public class SelectFeatureTask extends AsyncTask<Void, Void, Boolean> {

    private boolean mFinished = false;
    private int mFeatureId;
    private NumericInputHolder mInput;
    private TaskListener mTaskListener;
    
	public SelectFeatureTask(int featureId, NumericInputHolder input) {
		mFeatureId = featureId;
		mInput = input;
	}

    public void setTaskListener(TaskListener listener) {
        this.mTaskListener = listener;
    }

	@Override
    protected Boolean doInBackground(Void... params) {
        getPlayerKey().selectFeature(mFeatureId, mInput);
        mFinished = true;
        return true;
    }
    
	@Override
    protected void onPreExecute() {

    }
    
    @Override
    protected void onPostExecute(Boolean success) {
        Timber.d("onPostExecute...");
        onResult(success);
		if (Analytics.enabled()) {
			Bundle params = new Bundle();
			params.putInt("item_id", mFeatureId);
			// Names are looked up only for positive ids; an id of zero or below is logged with the
			// id alone.
			if (mFeatureId > 0) {
				params.putString("item_name", NameUtils.getFeatureName(mFeatureId));
			}
			// mInput must not be null here, because toString is called on it without a check.
			params.putString("numeric_input", mInput.toString());
			LucidPlayer.getInstance().getAnalytics().logEvent("select_feature", params);
		}
    }

    @Override
    protected void onCancelled(Boolean success) {
        Timber.d("onCancelled...");
        mFinished = true;
        onResult(false);
    }

    private void onResult(Boolean result) {
        Timber.d("onResult, result: " + result);
        if (mTaskListener != null) {
            mTaskListener.onTaskResult(result);
        }
    }

    /**
     * The key is read from the player at each call rather than cached, so the key current at run
     * time is used.
     */
    private PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

}
