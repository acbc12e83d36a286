/*
 * Acts as the process-wide Android Application and holds a static singleton so other code can
 * reach the app and its Context. onCreate stores the instance, plants a ReleaseTree for logging,
 * turns on vector compat before Lollipop, creates the PlayerKey and parses keys.xml from assets
 * into the key list. initKey picks the key to open, copies its matching options into the
 * PlayerKey, opens it and saves the choice in private preferences. The is...Enabled checks require
 * both a global resource flag from LucidPlayerConfig and, for most of them, a matching flag on the
 * selected key.
 */
package com.belbeza.lucid.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.AppCompatDelegate;

import com.belbeza.lucid.mobile.app.analytics.AnalyticsWrapper;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.database.DatabaseManager;
import com.belbeza.lucid.mobile.app.expansion.XAPKFile;
import com.belbeza.lucid.mobile.app.io.SaxKeysParser;
import com.belbeza.lucid.mobile.app.logging.ReleaseTree;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.keys.Key;
import com.belbeza.lucid.mobile.core.keys.Keys;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import timber.log.Timber;

/**
 * Application impl.
 */
public class LucidPlayer extends Application implements Constants {

    /**
     * Set only in onCreate; until then getInstance and getContext throw IllegalStateException
     * through checkInstance.
     */
    private static LucidPlayer instance;
    private static final String PREFS_NAME = "LucidPrefs";
    private static final String PREFS_SELECTED_KEY = "selected_key";

    /**
     * Stays null when keys.xml cannot be opened or read, and checkKeys turns that into an
     * IllegalStateException in the public key accessors.
     */
    private Keys keys;
    /**
     * Cached choice that getSelectedKey fills from preferences on first use and initKey replaces.
     */
    private Key selectedKey;
    private PlayerKey playerKey;

    private int mainViewIndex;
    private boolean welcomeShown;

    public static LucidPlayer getInstance() {
        checkInstance();
        return instance;
    }

    public static Context getContext() {
        checkInstance();
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of onCreate so LucidPlayerConfig and getContext already work
        // for any code run during startup.
        instance = this;

        // log setup...
        Timber.plant(new ReleaseTree());

        // load vector assets on pre-lollipop devices...
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        // A new Application object starts with playerKey null, so one PlayerKey is made per
        // process and reused by every later initKey.
        if (playerKey == null) {
            Timber.d("Initialising playerKey...");
            playerKey = new PlayerKey();
        }

        // load available keys from xml resource...
        keys = loadKeysFromAssets();
    }

    public PlayerKey getPlayerKey() {
        if (playerKey == null)
            throw new IllegalStateException("null playerKey");
        return playerKey;
    }

    public AnalyticsWrapper getAnalytics() {
        throw new IllegalStateException("not implemented...");
    }

    public byte[] getAppSalt() {
        return new byte[0];
    }

    public String getAppPublicKey() {
        return "";
    }

    public boolean getAppNeedsLicense() {
        return false;
    }

    public XAPKFile[] getXAPKFiles() {
        return new XAPKFile[0];
    }

    public static String getActionPrefix() {
        return "lucidmobile";
    }

    /**
     * Get the database helper for the selected key.
     *
     */
    public DatabaseHelper getDatabaseHelper() {
        return getDatabaseHelper(LucidPlayer.getContext());
    }

    private DatabaseHelper getDatabaseHelper(Context context) {
        // Each call reads the selected key, so with no key chosen yet the helper follows the id
        // saved in preferences.
        return DatabaseManager.getHelper(context, getSelectedKey().getName(), getSelectedKey().getVersion());
    }

    public List<Key> getKeys() {
        checkKeys();
        return keys.getKeys();
    }

    public int getKeyCount() {
        checkKeys();
        return keys.getCount();
    }

    public Key getKeyById(int id) {
        checkKeys();
        return keys.getKey(id);
    }

    public Key getKeyByName(String name) {
        checkKeys();
        // Case-insensitive linear search where the first match wins and no match gives null; a
        // null name throws NullPointerException.
        for (Key k : keys.getKeys()) {
            if (name.equalsIgnoreCase(k.getName()))
                return k;
        }
        return null;
    }

    /**
     * Initialise the key to be used in inputting. Checks preferences if more than one is found
     * loading keys from XML.
     */
    public void initKey() {
        Timber.d("initKey, entered..");
        // With two or more keys the saved id is used; with exactly one, the first list entry is
        // opened and preferences are ignored; with none, get(0) throws IndexOutOfBoundsException.
        initKey(getKeyCount() > 1 ? readSelectedKey() : getKeys().get(0));
    }

    /**
     * Open a specific key.
     *
     * @param key Key to open.
     */
    public void initKey(Key key) {
        Timber.d("initKey, key: " + key);
        // Set before the PlayerKey is touched, so the selection changes even if opening the key
        // throws.
        selectedKey = key;
        try {
            PlayerKey playerKey = getPlayerKey();
            // The open key is closed before its options change, since the same PlayerKey is reused
            // for each key.
            if (playerKey.isInit())
                playerKey.closeKey();
            // All three options are applied before initKey so the key opens with the new settings.
            playerKey.setAllowMisints(key.getAllowMisints());
            playerKey.setRetainUncerts(key.getRetainUncerts());
            playerKey.setMatchingType(key.getMatchingType());
            playerKey.initKey();
        } finally {
            // In finally, so the id is saved even when setup throws and the next readSelectedKey
            // returns this key.
            saveSelectedKey(key);
        }
    }

    public Key getSelectedKey() {
        if (selectedKey == null)
            selectedKey = readSelectedKey();
        return selectedKey;
    }

    public String getSelectedKeyName() {
        return getSelectedKey().getName();
    }

    public boolean isAboutEnabled() {
        // Returns true only if both the resource flag and the key's flag are true; with the
        // resource flag false the key is never read.
        if (LucidPlayerConfig.enableAbout())
            return getSelectedKey().getEnableAbout();
        else
            return false;
    }

    public boolean isBestEnabled() {
        if (LucidPlayerConfig.enableBest())
            return getSelectedKey().getEnableBest();
        else
            return false;
    }

    public boolean isDifferencesEnabled() {
        if (LucidPlayerConfig.enableDifferences())
            return getSelectedKey().getEnableDifferences();
        else
            return false;
    }

    public boolean isGlossaryEnabled() {
        if (LucidPlayerConfig.enableGlossary())
            return getSelectedKey().getEnableGlossary();
        else
            return false;
    }

    public boolean isHistoryEnabled() {
        if (LucidPlayerConfig.enableHistory())
            return getSelectedKey().getEnableHistory();
        else
            return false;
    }

    public boolean isHowtoEnabled() {
        if (LucidPlayerConfig.enableHowto())
            return getSelectedKey().getEnableHowto();
        else
            return false;
    }

    public boolean isShareFactsheetEnabled() {
        // Ignores the selected key, so only the resource flag decides.
        if (LucidPlayerConfig.enableShareFactsheet())
            return true; // enabled for all keys
        else
            return false;
    }

    public boolean isReportingEnabled() {
        if (LucidPlayerConfig.enableReporting())
            return getSelectedKey().getEnableReporting();
        else
            return false;
    }

    public boolean isTermsEnabled() {
        if (LucidPlayerConfig.enableTerms())
            return getSelectedKey().getEnableTerms();
        else
            return false;
    }

    public boolean isTutorialEnabled() {
        if (LucidPlayerConfig.enableTutorial()) {
            return getSelectedKey().getEnableTutorial();
        }
        return false;
    }

    public int getMainViewIndex() {
        return mainViewIndex;
    }

    public void setMainViewIndex(int mainViewIndex) {
        this.mainViewIndex = mainViewIndex;
    }

    public boolean isWelcomeShown() {
        return welcomeShown;
    }

    public void setWelcomeShown(boolean welcomeShown) {
        this.welcomeShown = welcomeShown;
    }

    private Key readSelectedKey() {
        // When nothing is saved the id defaults to 1, which is then looked up by id in keys.
        int keyId = getLucidPreferences().getInt(PREFS_SELECTED_KEY, 1);
        return keys.getKey(keyId);
    }

    private void saveSelectedKey(Key key) {
        SharedPreferences.Editor ed = getLucidPreferences().edit();
        ed.putInt(PREFS_SELECTED_KEY, key.getId());
        // commit writes to storage synchronously before returning.
        ed.commit();
    }

    private SharedPreferences getLucidPreferences() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Load keys from XML resource.
     *
     * @return Keys.
     */
    private Keys loadKeysFromAssets() {
        Timber.d("loadKeysFromAssets...");
        Keys keys = null;
        // Try-with-resources closes the stream; an IOException is logged and null is returned,
        // while other parser exceptions propagate out of onCreate.
        try (InputStream is = getAssets().open("keys.xml")) {
            SaxKeysParser parser = new SaxKeysParser();
            keys = parser.parseKeys(is);
            Timber.v("keys: %s", keys);
        } catch (IOException e) {
            Timber.w(e, "Exception parsing keys: %s", e.getMessage());
        }
        return keys;
    }

    private static void checkInstance() {
        if (instance == null)
            throw new IllegalStateException("null instance");
    }

    private void checkKeys() {
        if (keys == null)
            throw new IllegalStateException("null keys, keys.xml not found?");
    }
}
