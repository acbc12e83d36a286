/*
 * Exercises the PlayerKey engine on the sample keys "main" and "shrubs": which entities remain and
 * which features are available after selecting states, entering numeric values, choosing subsets
 * and changing the matching options. open() goes through the LucidPlayer singleton and returns its
 * current PlayerKey, so each test begins by reinitializing a key. Other tests cover session save
 * and restore, fallbacks for unknown ids, a database that cannot be copied, keys XML parsing and
 * listeners that remove themselves while an event is delivered.
 */
package com.belbeza.lucid.mobile.core;

import android.database.sqlite.SQLiteException;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.io.SaxKeysParser;
import com.belbeza.lucid.mobile.app.utils.ItemUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.history.History;
import com.belbeza.lucid.mobile.core.keys.Key;
import com.belbeza.lucid.mobile.core.model.NumericInput;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.utils.NumericInputUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The engine on the sample keys (notes: main = trees, ANY; shrubs = ALL, no misinterpretations). */
@RunWith(RobolectricTestRunner.class)
public class PlayerKeyTest {

    /**
     * The shared singleton; each open() replaces its current key.
     */
    private final LucidPlayer app = LucidPlayer.getInstance();

    private PlayerKey open(String name) {
        // No name means initKey() picks the key itself, which the first test shows is the one
        // chosen last.
        if (name == null) app.initKey();
        else app.initKey(app.getKeyByName(name));
        return app.getPlayerKey();
    }

    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static void input(PlayerKey key, int featureId, String text) {
        // The text is parsed into a numeric input for the feature; a new input replaces an earlier
        // one on the same feature.
        key.selectFeature(featureId, NumericInputUtils.parseInput(text));
    }

    /** The open database is the asset's copy under databases/. */
    private void assertCopied(String name) {
        // The path comes from the open database, so the check covers the copy actually in use.
        File db = new File(app.getDatabaseHelper().getReadableDatabase().getPath());
        assertEquals(name + ".db", db.getName());
        assertEquals("databases", db.getParentFile().getName());
        assertTrue(db.isFile());
    }

    @Test
    public void initKeyOpensTheSelectedKeyFromItsBundledDatabase() {
        PlayerKey key = open(null);
        assertEquals("main", app.getSelectedKey().getName());
        assertCopied("main");
        assertTrue(key.isInit());
        // The true variant also lists 20 and 21, which the plain set leaves out, as the state 2
        // case in the next test shows.
        assertEquals(ids(1, 2, 3, 4, 5, 6, 20, 21), key.getEntitiesRemainingIdSet(true));
        // F2 waits for its POSITIVE dependency, F3 is out of scope while Pine remains; the group F10 is not counted
        assertEquals(ids(1, 4, 5, 10), key.getFeaturesAvailableIdSet());
        assertEquals(3, key.getFeaturesAvailableCount());
        // main has 9 states in all.
        assertEquals(9, key.getStateCount());

        key = open("shrubs");
        assertEquals(ids(1, 2, 3, 4), key.getEntitiesRemainingIdSet(true));
        assertEquals(ids(1, 2, 3), key.getFeaturesAvailableIdSet());
        assertFalse(key.getAllowMisints());
        assertEquals(PlayerKey.MatchingType.ALL_STATES, key.getMatchingType());
        // with several keys initKey() takes the one chosen last
        key = open(null);
        assertEquals("shrubs", app.getSelectedKey().getName());
        assertCopied("shrubs");
        assertEquals(ids(1, 2, 3, 4), key.getEntitiesRemainingIdSet());
    }

    @Test
    public void selectingAndUnselectingStatesKeepsEveryEntityWithAMatchPerSelectedFeature() {
        PlayerKey key = open("main");
        // Lobed keeps Oak and Maple; with true, 20 also remains, while the discarded set holds
        // everything else, 20 and 21 included.
        key.selectState(2);
        assertEquals(ids(1, 2), key.getEntitiesRemainingIdSet());
        assertEquals(ids(1, 2, 20), key.getEntitiesRemainingIdSet(true));
        assertEquals(ids(3, 4, 5, 6, 20, 21), key.getEntitiesDiscardedIdSet());
        // ANY matching takes the union: {1, 2} plus Maple 2 and entity 4 gives {1, 2, 4}.
        key.selectState(3);                       // Maple's rare score counts as a match
        assertEquals(ids(1, 2, 4), key.getEntitiesRemainingIdSet());
        key.unselectState(2);
        // Only state 3's matches are left: {2, 4}.
        assertEquals(ids(2, 4), key.getEntitiesRemainingIdSet());
        assertTrue(key.isFeatureSelected(1));
        key.unselectState(3);
        // A feature counts as selected while any of its states is.
        assertFalse(key.isFeatureSelected(1));
        // With nothing selected, all 8 remain and none is discarded.
        assertEquals(8, key.getEntitiesRemainingCount());
        assertEquals(0, key.getEntitiesDiscardedCount());
    }

    @Test
    public void numericInputMatchesTheNormalOrTheOutsideRange() {
        PlayerKey key = open("main");
        input(key, 2, "14");                      // only Oak's outside range 5-16
        assertEquals(ids(1), key.getEntitiesRemainingIdSet());
        input(key, 2, "2");                       // a new input replaces the old one
        assertEquals(ids(3, 5, 6), key.getEntitiesRemainingIdSet());
        input(key, 2, "5-6");
        // The range 5-6 overlaps four entities' ranges: {1, 2, 3, 4}.
        assertEquals(ids(1, 2, 3, 4), key.getEntitiesRemainingIdSet());
        // Unselecting the feature removes its input, so all 8 entities return.
        key.unselectFeature(2);
        assertEquals(8, key.getEntitiesRemainingCount());
        input(key, 5, "<3");                      // Yew's misinterpreted 1-3 m
        assertEquals(ids(6), key.getEntitiesRemainingIdSet());
        input(key, 5, ">= 45");
        assertEquals(ids(5), key.getEntitiesRemainingIdSet());
        // A range without an upper end parses to null.
        assertNull(NumericInputUtils.parseInput("5-"));
    }

    @Test
    public void equalNumericInputsAreOneValueBothWays() {
        // Two equal NumericInputs collapse to one set element, so equals and hashCode agree.
        assertEquals(1, new HashSet<>(Arrays.asList(new NumericInput(5, 0), new NumericInput(5, 0))).size());
        assertNotEquals(NumericInputHolder.eq(null), NumericInputHolder.eq("5"));
    }

    @Test
    public void uncertainAndMisinterpretedScoresFollowTheKeyOptions() {
        PlayerKey key = open("main");
        key.selectState(5);                       // rough: Maple uncertain, Yew misinterpreted
        // By default Maple's uncertain score and Yew's misinterpretation both count: {1, 2, 3, 5,
        // 6}.
        assertEquals(ids(1, 2, 3, 5, 6), key.getEntitiesRemainingIdSet());
        key.unselectState(5);
        key.selectState(8);                       // cone: Birch common and Yew rare by misinterpretation
        assertEquals(ids(3, 4, 5, 6), key.getEntitiesRemainingIdSet());
        key.unselectState(8);
        input(key, 5, "2");
        // Only Yew matches 2 on feature 5, and only through its misinterpreted range.
        assertEquals(ids(6), key.getEntitiesRemainingIdSet());

        key.setRetainUncerts(false);
        key.restartKey();
        key.selectState(5);
        // Without retained uncertainties Maple 2 drops out: {1, 3, 5, 6}.
        assertEquals(ids(1, 3, 5, 6), key.getEntitiesRemainingIdSet());

        key.setRetainUncerts(true);
        key.setAllowMisints(false);
        key.restartKey();
        key.selectState(5);
        // With misinterpretations off Yew 6 drops out of rough, cone keeps only {3, 5}, and input
        // 2 leaves nothing.
        assertEquals(ids(1, 2, 3, 5), key.getEntitiesRemainingIdSet());
        key.restartKey();
        key.selectState(8);
        assertEquals(ids(3, 5), key.getEntitiesRemainingIdSet());
        key.restartKey();
        input(key, 5, "2");
        assertEquals(ids(), key.getEntitiesRemainingIdSet());
    }

    @Test
    public void allMatchingNeedsAMatchForEverySelectedStateAndInput() {
        PlayerKey key = open("main");
        key.setMatchingType(PlayerKey.MatchingType.ALL_STATES);
        key.selectState(2);
        key.selectState(3);
        // ALL_STATES needs both lobed and state 3, which only Maple 2 has.
        assertEquals(ids(2), key.getEntitiesRemainingIdSet());

        key = open("shrubs");
        key.selectState(3);
        key.selectState(4);                       // white and yellow: no shrub has both
        assertEquals(ids(), key.getEntitiesRemainingIdSet());
        key.restartKey();
        key.selectState(1);
        input(key, 3, "2");
        // State 1 plus value 2 on feature 3 leaves {1, 2, 3}; adding state 4 keeps only 3.
        assertEquals(ids(1, 2, 3), key.getEntitiesRemainingIdSet());
        key.selectState(4);
        assertEquals(ids(3), key.getEntitiesRemainingIdSet());
    }

    @Test
    public void dependenciesAndScopesShowAndHideFeatures() {
        PlayerKey key = open("main");
        key.selectState(2);                       // lobed: F2 depends on it, Pine (out of scope for F3) goes
        assertEquals(ids(1, 2, 3, 4, 5, 10), key.getFeaturesAvailableIdSet());
        key.selectState(1);                       // needle hides F3 (NEGATIVE) and brings Pine back
        assertEquals(ids(1, 2, 3, 5, 6), key.getEntitiesRemainingIdSet());
        assertEquals(ids(1, 2, 4, 5, 10), key.getFeaturesAvailableIdSet());
        key.unselectState(1);
        assertEquals(ids(1, 2, 3, 4, 5, 10), key.getFeaturesAvailableIdSet());
        input(key, 2, "10");
        // Once F2 has a value, hasSelectedDependents(2) reports it; F2 is then cleared before
        // state 2, and the start set returns.
        assertTrue(key.hasSelectedDependents(2));
        key.unselectFeature(2);
        key.unselectState(2);
        assertEquals(ids(1, 4, 5, 10), key.getFeaturesAvailableIdSet());

        key.selectState(5);                       // a selected feature is shown although Pine remains
        assertTrue(key.isFeatureAvailable(3));
    }

    @Test
    public void findBestRanksTheUnselectedAvailableFeaturesAndDifferencesListsWhatSeparatesEntities() {
        PlayerKey key = open("main");
        // findBest ranks the available unselected features, leaving out the group F10.
        assertEquals(Arrays.asList(4, 1, 5), key.findBest());
        key.selectState(1);                       // {Pine, Spruce, Yew}: F1 selected, F2 and F3 hidden
        assertEquals(Arrays.asList(5, 4), key.findBest());
        key.restartKey();
        input(key, 2, "14");
        // 14 leaves only Oak, so no feature separates anything and the list is empty.
        assertEquals(Collections.emptyList(), key.findBest());

        key.restartKey();
        // Oak and Maple differ on F4 and F1; entities 3 and 5 differ on nothing.
        assertEquals(Arrays.asList(4, 1), key.differences(ids(1, 2)));
        assertEquals(Collections.emptyList(), key.differences(ids(3, 5)));
    }

    @Test
    public void subsetsFilterTheKeyAndKeepTheSelections() {
        PlayerKey key = open("main");
        key.selectState(2);
        key.selectSubsets(Collections.singletonList(1));          // entities Oak, Maple, Birch
        assertEquals(ids(1, 2, 4), key.getEntitiesIdSet());
        assertEquals(ids(1, 2), key.getEntitiesRemainingIdSet());
        assertEquals(ids(1), key.getSelectedSubsets((byte) 2));
        key.selectSubsets(Collections.singletonList(2));          // features 1, 2, 3 and group 10
        // A new selection replaces the old one rather than adding to it.
        assertEquals(ids(2), key.getSelectedSubsets());
        assertEquals(ids(1, 2, 3, 10), key.getFeaturesAvailableIdSet());
        assertEquals(ids(1, 2, 20), key.getEntitiesRemainingIdSet(true));
        key.restartKey();
        // After restart only F1 and the group F10 remain available, and the count of 1 leaves the
        // group out.
        assertEquals(ids(1, 10), key.getFeaturesAvailableIdSet());
        assertEquals(1, key.getFeaturesAvailableCount());
        // An empty list removes the filter: the start features and all 8 entities.
        key.selectSubsets(Collections.<Integer>emptyList());
        assertEquals(ids(1, 4, 5, 10), key.getFeaturesAvailableIdSet());
        assertEquals(8, key.getEntitiesRemainingCount());
    }

    @Test
    public void restartClearsTheSessionAndRestoreReplaysASavedOne() {
        PlayerKey key = open("main");
        key.selectState(3);
        key.selectState(2);
        key.unselectState(3);
        input(key, 2, "5-6");
        assertEquals(ids(1, 2), key.getEntitiesRemainingIdSet());
        History saved = key.saveSession();
        // Four events: select 3, select 2, unselect 3 and the input.
        assertEquals(4, saved.getEvents().size());

        key.restartKey();
        assertEquals(8, key.getEntitiesRemainingCount());
        assertTrue(key.getSession().getEvents().isEmpty());
        assertNull(key.getFeatureInput(2));
        assertTrue(key.getSelectedStateIdSet().isEmpty());

        key.restoreSession(saved);
        assertEquals(ids(1, 2), key.getEntitiesRemainingIdSet());
        assertEquals(ids(2), key.getSelectedStateIdSet());
        // toString renders the range with spaces around the dash and a trailing space.
        assertEquals("5 - 6 ", key.getFeatureInput(2).toString());
        // Replaying the saved events records them again in the new session.
        assertEquals(4, key.getSession().getEvents().size());
    }

    @Test
    public void lookingUpAnIdThatIsNotInTheKeyGivesTheFallback() {
        open("main");
        // Unknown ids give -1 and "feature:99" or "entity:99" instead of throwing; only the DAO
        // lookup throws.
        assertEquals(-1, ItemUtils.getFeatureId(99));
        assertEquals("feature:99", NameUtils.getFeatureName(99));
        assertEquals("entity:99", NameUtils.getEntityName(99));
        assertThrows(SQLException.class, () -> app.getDatabaseHelper().getEntityDao().getParentId(99));
    }

    @Test
    public void aKeyWhoseDatabaseCannotBeCopiedFailsToOpen() {
        // No bundled database exists for "nokey", so both open calls throw.
        DatabaseHelper helper = new DatabaseHelper(app, "nokey", 1);
        assertThrows(SQLiteException.class, helper::getWritableDatabase);
        assertThrows(SQLiteException.class, helper::getReadableDatabase);
    }

    @Test
    public void keysXmlKeepsTheSpacesAroundAnEntityAndTakesAnEmptyElement() throws Exception {
        Key key = new SaxKeysParser().parseKeys(new ByteArrayInputStream(("<keys><key id=\"1\" name=\"k\" version=\"1\">"
                + "<title>Trees &amp; Shrubs</title><aboutPath></aboutPath></key></keys>").getBytes("UTF-8"))).getKeys().get(0);
        // The entity is decoded with its surrounding spaces kept, and the empty element reads as
        // "".
        assertEquals("Trees & Shrubs", key.getTitle());
        assertEquals("", key.getAboutPath());
    }

    @Test
    public void aListenerThatUnregistersItselfLetsTheOthersHearTheEvent() {
        PlayerKey key = open("main");
        final List<String> heard = new ArrayList<>();
        AppEventListener once = new AppEventListener() {
            @Override
            public void onEvent(String name, AppEvent event) {
                // Removing itself during delivery does not stop "other" from hearing the same
                // event, and the second restart reaches only "other".
                AppEventManager.instance().unregisterListener(this);
                heard.add("once");
            }
        };
        AppEventListener other = (name, event) -> heard.add("other");
        AppEventManager.instance().registerListener(AppEvent.RESTART_KEY, once);
        AppEventManager.instance().registerListener(AppEvent.RESTART_KEY, other);
        try {
            key.restartKey();
            key.restartKey();
        } finally {
            // Removed in finally so later tests on the shared event manager do not collect its
            // calls.
            AppEventManager.instance().unregisterListener(other);
        }
        assertEquals(Arrays.asList("once", "other", "other"), heard);
    }
}
