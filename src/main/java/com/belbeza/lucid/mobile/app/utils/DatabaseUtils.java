/*
 * Static access to the LucidPlayer singleton's database helper for code outside activities and
 * fragments, such as DataHelper and ItemUtils.
 */
package com.belbeza.lucid.mobile.app.utils;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;

public class DatabaseUtils {

    /**
     * The helper for the selected key's database.
     */
    public static DatabaseHelper getDatabaseHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }
}
