/*
 * Unselects one feature on the shared player key off the main thread. Back on the main thread, it
 * passes the outcome to an optional TaskListener and, when analytics is enabled, logs an
 * unselect_feature event. A normal run reports true and a cancelled run reports false, so the
 * listener gets one result per execution.
 */
package com.belbeza.lucid.mobile.app.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.core.PlayerKey;

import timber.log.Timber;

public class UnselectFeatureTask extends AsyncTask<Void, Void, Boolean> {

    private int mFeatureId;

    private boolean mFinished = false;

    private TaskListener mTaskListener;

    public UnselectFeatureTask(int featureId) {
        mFeatureId = featureId;
    }

    /**
     * The listener must be set before the task completes to receive the result; with none set, the
     * result is only logged.
     */
    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Runs on a worker thread and returns true whenever unselectFeature returns without throwing.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {

        PlayerKey playerKey = getPlayerKey();
        playerKey.unselectFeature(mFeatureId);

        mFinished = true;

        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result) {

        Timber.d("onPostExecute...");

        onResult(result);

        // item_id is always sent, but the name is looked up only for positive ids, so a zero or
        // negative id logs no item_name.
        if (Analytics.enabled()) {

            Bundle params = new Bundle();
            params.putInt("item_id", mFeatureId);
            if (mFeatureId > 0) {
                params.putString("item_name", NameUtils.getFeatureName(mFeatureId));
            }

            LucidPlayer.getInstance().getAnalytics()
                    .logEvent("unselect_feature", params);
        }
    }

    @Override
    protected void onCancelled(Boolean result) {

        Timber.d("onCancelled...");

        mFinished = true;

        onResult(false);
    }

    private void onResult(final Boolean result) {

        Timber.d("onResult, result: " + result);

        if (mTaskListener != null) {
            mTaskListener.onTaskResult(result);
        }
    }

    private PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

}
