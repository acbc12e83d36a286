/*
 * Unselects one state on the player key in the background. Back on the main thread, it hands the
 * outcome to an optional TaskListener and then logs an unselect_state analytics event. Along with
 * the state, the event records the state's owning feature, looked up through ItemUtils, so it
 * carries both ids and, for positive ids, both names. Cancellation skips the analytics and reports
 * false to the listener.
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

/**
 * Task to unselect a single state.
 */
public class UnselectStateTask extends AsyncTask<Void, Void, Boolean> {

    private final String LOG_TAG = UnselectStateTask.class.getSimpleName();

    private int mStateId;

    private TaskListener mTaskListener;

    /**
     * Class constructor.
     * @param stateId      the state id
     */
    public UnselectStateTask(int stateId) {
        mStateId = stateId;
    }

    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }

    /**
     * Returns true whenever unselectState returns without throwing; there is no other failure
     * path.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {

        LucidPlayer.getInstance().getPlayerKey().unselectState(mStateId);

        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result) {

        L.d(LOG_TAG, "onPostExecute...");

        onResult(result);

        if (Analytics.enabled()) {

            // The owning feature id is derived from the state id only when analytics is on, so no
            // lookup happens otherwise.
            int featureId = ItemUtils.getFeatureId(mStateId);

            Bundle params = new Bundle();
            params.putInt("item_id", mStateId);
            // Each name is looked up only for a positive id, while both ids are always sent.
            if (mStateId > 0) {
                params.putString("item_name", NameUtils.getStateName(mStateId));
            }
            params.putInt("feature_id", featureId);
            if (featureId > 0) {
                params.putString("feature_name", NameUtils.getFeatureName(featureId));
            }

            LucidPlayer.getInstance().getAnalytics()
                    .logEvent("unselect_state", params);
        }
    }

    @Override
    protected void onCancelled(Boolean result) {

        L.d(LOG_TAG, "onCancelled...");

        onResult(false);
    }

    /**
     * Shared by both completion paths, so the listener is notified the same way on success and on
     * cancellation.
     */
    private void onResult(final Boolean result) {

        L.d(LOG_TAG, "onResult, result: " + result);

        if (mTaskListener != null) {
            mTaskListener.onTaskResult(result);
        }
    }

}
