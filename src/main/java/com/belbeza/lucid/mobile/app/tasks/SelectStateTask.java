/*
 * Selects one state on the player's key in the background, then notifies the TaskListener. When
 * analytics is enabled, it also logs a select_state event. No dialog is shown, and no finished
 * flag is kept because no delayed runnable reads one.
 */
package com.belbeza.lucid.mobile.app.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.utils.ItemUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.core.utils.L;

public class SelectStateTask extends AsyncTask<Void, Void, Boolean> {

	private final String LOG_TAG = SelectStateTask.class.getSimpleName();

	private int mStateId;
    private TaskListener mTaskListener;
    
	public SelectStateTask(int stateId) {
		mStateId = stateId;
	}

    public void setTaskListener(TaskListener listener) {
        this.mTaskListener = listener;
    }

	@Override
    protected Boolean doInBackground(Void... params) {
        LucidPlayer.getInstance().getPlayerKey().selectState(mStateId);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        L.d(LOG_TAG,"onPostExecute...");
        onResult(success);
		if (Analytics.enabled()) {
            // The state's feature id is looked up so the event carries both items. As with the
            // state, a feature name is added only for a positive id; a feature id of 0 gives
            // feature_id alone.
            int featureId = ItemUtils.getFeatureId(mStateId);
			Bundle params = new Bundle();
			params.putInt("item_id", mStateId);
			if (mStateId > 0) {
				params.putString("item_name", NameUtils.getStateName(mStateId));
			}
            params.putInt("feature_id", featureId);
            if (featureId > 0) {
                params.putString("feature_name", NameUtils.getFeatureName(featureId));
            }
			LucidPlayer.getInstance().getAnalytics().logEvent("select_state", params);
		}
    }

    @Override
    protected void onCancelled(Boolean success) {
        L.d(LOG_TAG,"onCancelled...");
        // Cancellation reports false and logs no analytics event.
        onResult(false);
    }

    private void onResult(Boolean result) {
        L.d(LOG_TAG,"onResult, result: " + result);
        if (mTaskListener != null) {
            mTaskListener.onTaskResult(result);
        }
    }

}
