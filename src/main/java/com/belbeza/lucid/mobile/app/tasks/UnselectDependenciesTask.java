/*
 * Starting from one state, unselects every selected feature that depends on it, then whatever
 * depends on those in turn. The work runs as a breadth-first queue in mFeatureIds.
 * addSelectedFeatures queues the currently selected features linked to a state by type 2
 * dependency rows. Each feature taken from the queue is handled according to its feature type. App
 * events are disabled for the whole walk and re-enabled in a finally block, and the outcome goes
 * to the TaskListener.
 */
package com.belbeza.lucid.mobile.app.tasks;

import android.os.AsyncTask;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.TaskListener;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.utils.L;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UnselectDependenciesTask extends AsyncTask<Void, Void, Boolean> {

    private final String LOG_TAG = UnselectDependenciesTask.class.getSimpleName();

    private int mStateId;
    private List<Integer> mFeatureIds;
    private TaskListener mTaskListener;
    
	public UnselectDependenciesTask(int stateId) {
		mStateId = stateId;
        mFeatureIds = new ArrayList<>();
	}

    public void setTaskListener(TaskListener listener) {
        this.mTaskListener = listener;
    }

	@Override
    protected Boolean doInBackground(Void... params) {

        // The finally clause re-enables events even if a PlayerKey call throws.
        try {

            // Disable events
            AppEventManager.instance().disableEvents();

            // Start by adding all selected Features for this State
            addSelectedFeatures(mStateId);

            // Iterate over the queue of Features ids that need to be unselected
            while (mFeatureIds.size() > 0) {

                // Grab the next Feature id and determine / unselect its values
                int featureId = mFeatureIds.remove(0);
                byte type = getFeatureType(featureId);
                // For a type 1 feature, each selected state is unselected after the selected
                // features that depend on it are queued, so the cascade continues. A type 2
                // feature is unselected as a whole. Any other type, including the 0 returned on a
                // database error, is dropped.
                if (1 == type) {
                    List<Integer> stateIds = getStateIds(featureId);
                    for (int stateId : stateIds) {
                        if (getPlayerKey().isStateSelected(stateId)) {
                            addSelectedFeatures(stateId);
                            getPlayerKey().unselectState(stateId);
                        }
                    }
                } else if (2 == type) {
                    getPlayerKey().unselectFeature(featureId);
                }
            }

            // Success
            return true;

        } finally {

            // Re-enable events
            AppEventManager.instance().enableEvents();

        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        L.d(LOG_TAG,"onPostExecute...");
        onResult(success);
    }

    @Override
    protected void onCancelled(Boolean success) {
        L.d(LOG_TAG,"onCancelled...");
        onResult(false);
    }

    private void onResult(Boolean result) {
        L.d(LOG_TAG,"onResult, result: " + result);
        if (mTaskListener != null) {
            mTaskListener.onTaskResult(result);
        }
    }

    private void addSelectedFeatures(int stateId) {
        // Only dependency rows of type 2 are followed, and only features that are currently
        // selected are queued.
        List<Integer> featureIds = getFeatureIds(stateId, (byte) 2);
        for (int featureId : featureIds) {
            if (getPlayerKey().isFeatureSelected(featureId)) {
                mFeatureIds.add(featureId);
            }
        }
    }

    private List<Integer> getFeatureIds(int stateId, byte type) {
        try {
            return getHelper().getDependencyScoreDao().getFeatureIds(stateId, type);
        } catch (SQLException ex) {
            return new ArrayList<>(); // Empty list
        }
    }

    private byte getFeatureType(int featureId) {
        try {
            return getHelper().getFeatureDao().getFeatureType(featureId);
        } catch (SQLException ex) {
            return 0;
        }
    }

    private List<Integer> getStateIds(int featureId) {
        try {
            return getHelper().getStateDao().getStateIdsForFeature(featureId);
        } catch (SQLException ex) {
            return new ArrayList<>(); // Empty list
        }
    }

    private PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

    private DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

}
