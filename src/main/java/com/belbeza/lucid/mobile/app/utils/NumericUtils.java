/*
 * Computes the minimum and maximum numeric score of a feature across the entities still remaining
 * in the player key, read through the numeric score DAO.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.support.v4.util.Pair;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.NumericRange;
import com.belbeza.lucid.mobile.core.utils.L;

import java.sql.SQLException;
import java.util.Set;

public class NumericUtils {

    private static final String LOG_TAG = "NumericUtils";

    /**
     * A score of 1 is always valid, and 8 is valid only when getAllowMisints is true on the player
     * key.
     */
    private static boolean isValidScore(byte score) {
        return (1 == score) || ((8 == score) && getPlayerKey().getAllowMisints());
    }


    public static NumericRange calculateRange(int featureId) {
        Set<Integer> entityIdSet = getPlayerKey().getEntitiesRemainingIdSet();

        // If the query throws, both bounds stay at -1, so callers receive a range of -1 to -1
        // after a database error.
        double minRange = -1;
        double maxRange = -1;

        try {
            Pair<Double, Double> range = getHelper().getNumericScoreDao().getScoreRange(featureId, entityIdSet);
            minRange = range.first;
            maxRange = range.second;
        } catch (SQLException e) {
            L.e(LOG_TAG, "Exception: " + e.getMessage(), e);
        }

        return new NumericRange(minRange, maxRange);
    }


    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }
}
