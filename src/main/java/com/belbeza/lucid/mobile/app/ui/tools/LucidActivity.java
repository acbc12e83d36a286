/*
 * Lets subclasses reach the LucidPlayer singleton's database helper and player key through short
 * static calls, so nested and static code can use them too.
 */
package com.belbeza.lucid.mobile.app.ui.tools;

import android.support.v7.app.AppCompatActivity;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.PlayerKey;

/**
 * Base activity giving access to the key's database helper and the player key.
 */
public abstract class LucidActivity extends AppCompatActivity {

    /**
     * Looked up on every call rather than cached, so it returns whatever helper LucidPlayer holds
     * at that moment.
     */
    protected static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    protected static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }
}
