/*
 * Wraps the state DAO's feature lookup so callers get -1 instead of a SQLException.
 */
package com.belbeza.lucid.mobile.app.utils;

import java.sql.SQLException;

import timber.log.Timber;

public class ItemUtils {

    /**
     * The id of the feature a state belongs to, or -1 on a database error.
     */
    public static int getFeatureId(int stateId) {
        try {
            // -1 marks only a database error; whatever the DAO returns for an unknown state is
            // passed through.
            return DatabaseUtils.getDatabaseHelper().getStateDao().getFeatureId(stateId);
        } catch (SQLException e) {
            Timber.e(e, "getFeatureId, stateId: %d", stateId);
        }
        return -1;
    }
}
