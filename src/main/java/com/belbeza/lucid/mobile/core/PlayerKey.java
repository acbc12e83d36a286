/*
 * Runs an interactive identification key in memory over feature, state and entity ids read through
 * the database helper. Selecting states or numeric feature inputs updates per-entity match counts,
 * and each entity is then kept as remaining or moved to discarded. Dependency counts and scope
 * rows decide which features stay available, and availability is carried up the feature group
 * chain. The id sets are filled only by initKey and selectSubsets; restartKey, restoreSession and
 * selectSubsets rebuild the derived state from those sets and replay recorded history events.
 * findBest and differences rank available features by how evenly entities split across states or
 * numeric ranges, and every change is broadcast as an AppEvent through the shared AppEventManager.
 */
package com.belbeza.lucid.mobile.core;

import android.util.SparseArray;

import com.j256.ormlite.stmt.QueryBuilder;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.model.Selection;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.history.History;
import com.belbeza.lucid.mobile.core.history.HistoryEvent;
import com.belbeza.lucid.mobile.core.lang.MappedList;
import com.belbeza.lucid.mobile.core.lang.Matrix;
import com.belbeza.lucid.mobile.core.model.DependencyScore;
import com.belbeza.lucid.mobile.core.model.DependencyScore.DependencyScoreValue;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.utils.BitSetUtils;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.NumericInputUtils;
import com.belbeza.lucid.mobile.core.utils.NumericScoreUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * All state lives in instance fields shared by every method, and none of the methods is
 * synchronized.
 */
public class PlayerKey {

    private final static String LOG_TAG = PlayerKey.class.getSimpleName();

    /**
     * Values for matchingType. Under ANY_STATE, reportMatches keeps an entity that matched at
     * least one selected state or input of every selected feature. Under ALL_STATES, it keeps an
     * entity that matched every selected state and numeric input. Any other value discards every
     * entity once something is selected.
     */
    public interface MatchingType
    {
        byte ANY_STATE = 0;
        byte ALL_STATES = 1;
    }

    /**
     * Columns of the matches matrix, whose rows are entity ids. CHARS_COL counts selected features
     * with at least one match for the entity, and STATES_COL counts the individual matches.
     * COMMONS_COL and RARES_COL, declared below, split those matches by score value 1 and 2.
     */
    private final static int CHARS_COL = 1;
    private final static int STATES_COL = 2;
    private final static int COMMON_SCORES_COL = 1;
    private final static int RARE_SCORES_COL = 2;
    private final static int COMMONS_COL = 4;
    private final static int RARES_COL = 3;
    /**
     * Columns of the dependencies matrix, whose rows are feature ids. POS_TOTAL_COL is filled once
     * by initDependencies, while the two count columns rise and fall as dependent states are
     * selected and unselected.
     */
    private final static int NEG_COUNT_COL = 1;
    private final static int POS_COUNT_COL = 2;
    private final static int POS_TOTAL_COL = 3;

    private final boolean inheritMatches;
    private final boolean useMatchValues;

    /**
     * These flags change how raw score values 4, 8 and 16 are translated in the score helpers and
     * in getNormalScoreMask. They are read at use time, so changing them affects only later
     * calculations.
     */
    private boolean allowMisints = true;
    private boolean retainUncerts = true;
    private int matchingType = MatchingType.ANY_STATE;
    private Matrix<Integer, Integer> matchValues;
    /**
     * Counts of selected features and of selected states plus numeric inputs. reportMatches
     * compares them against the CHARS_COL and STATES_COL columns, so they must move in step with
     * the matches matrix.
     */
    private int numFeaturesSelected = 0;
    private int numStatesSelected = 0;
    /**
     * Base id sets filled by fillItemIdSets and narrowed by the selected subsets. restart copies
     * features and entities from here into the available and remaining sets.
     */
    private BitSet featuresIdSet;
    private BitSet statesIdSet;
    private BitSet entitiesIdSet;
    /**
     * These hold the ids the DAOs return for feature type 3 and entity type 2, kept only when they
     * are also in the base sets. Grouping features are left out of getFeaturesAvailableCount, and
     * grouping entities are added by the getEntities...IdSet(true) variants.
     */
    private BitSet groupingFeaturesIdSet;
    private BitSet groupingEntitiesIdSet;
    /**
     * Being discarded by dependencies or being unscoped each removes a feature from the available
     * set, and group parents follow their children in and out of it.
     */
    private BitSet featuresAvailableIdSet;
    private BitSet featuresDiscardedIdSet;
    private BitSet featuresUnscopedIdSet;
    /**
     * After restart and after each reportMatches pass, every entity in entitiesIdSet is in exactly
     * one of these two sets.
     */
    private BitSet entitiesRemainingIdSet;
    private BitSet entitiesDiscardedIdSet;
    /**
     * The selected sets hold the current selections and shrink on unselect. The chosen sets
     * further down only grow until restart, so they record everything picked since then.
     */
    private BitSet selectedFeaturesIdSet;
    private BitSet selectedStatesIdSet;
    /**
     * Holds only subset ids that the subset DAO resolved when setSelectedSubsets ran.
     */
    private BitSet selectedSubsetsIdSet;
    /**
     * Features with scoping scores. When this set is empty, every scope step is skipped.
     */
    private BitSet scopedFeaturesIdSet;
    /**
     * Holds the numeric input per selected feature. The backward match recomputes from this stored
     * input, so removing a feature's contribution must happen before its entry changes.
     */
    private SparseArray<NumericInputHolder> featureInputMap;
    private BitSet featuresChosenIdSet;
    private BitSet statesChosenIdSet;

    /**
     * Rows are entity ids and columns are feature ids. Each cell counts how many matches that
     * feature gave the entity, so CHARS_COL changes only when a cell moves between 0 and 1.
     */
    private Matrix<Integer, Integer> andOr;
    private Matrix<Integer, Integer> matches;

    /**
     * dependencies columns: [1] negative deps per item [2] positive deps per
     * item [3] number of positive deps
     */
    private Matrix<Integer, Integer> dependencies;

    /**
     * Rows are scoped feature ids and columns are entity ids; a cell of 1 marks an entity returned
     * by getNotScopedEntityIds for that feature. checkScopes loads the rows lazily, restart keeps
     * them, and only closeKey clears them.
     */
    private Matrix<Integer, Integer> scopes;

    /**
     * Cache for getEntityParentId, including -1 for failed lookups; only closeKey clears it.
     */
    private SparseArray<Integer> entityParentIds;

    /**
     * restart replaces this with a new History, so a replay fills a fresh history instead of
     * appending to the old one.
     */
    private History session;

    /**
     * Set true in initKey's finally block even if a step inside failed, and set false in
     * closeKey's.
     */
    private boolean init = false;

    /**
     * Creates empty containers only; nothing is read from the database until initKey.
     */
    public PlayerKey() {

        inheritMatches = false;
        useMatchValues = false;

        featuresIdSet = new BitSet();
        statesIdSet = new BitSet();
        entitiesIdSet = new BitSet();
        groupingFeaturesIdSet = new BitSet();
        groupingEntitiesIdSet = new BitSet();
        featuresAvailableIdSet = new BitSet();
        featuresDiscardedIdSet = new BitSet();
        featuresUnscopedIdSet = new BitSet();
        entitiesRemainingIdSet = new BitSet();
        entitiesDiscardedIdSet = new BitSet();
        selectedFeaturesIdSet = new BitSet();
        selectedStatesIdSet = new BitSet();
        selectedSubsetsIdSet = new BitSet();
        scopedFeaturesIdSet = new BitSet();
        featureInputMap = new SparseArray<NumericInputHolder>();
        featuresChosenIdSet = new BitSet();
        statesChosenIdSet = new BitSet();

        andOr = new Matrix<Integer, Integer>();
        matches = new Matrix<Integer, Integer>();
        dependencies = new Matrix<Integer, Integer>();
        scopes = new Matrix<Integer, Integer>();

        entityParentIds = new SparseArray<Integer>();

        session = new History();
    }

    public boolean getAllowMisints() { return allowMisints; }

    public void setAllowMisints(boolean allowMisints) { this.allowMisints = allowMisints; }

    public boolean getRetainUncerts() {
        return retainUncerts;
    }

    public void setRetainUncerts(boolean retainUncerts) {
        this.retainUncerts = retainUncerts;
    }

    public int getMatchingType() {
        return matchingType;
    }

    public void setMatchingType(int matchingType) {
        this.matchingType = matchingType;
    }

    /**
     * Clears the base sets, the scope rows and the parent cache, then the selection state through
     * restart. No id is present again until initKey runs.
     */
    public void closeKey() {
        try {

            featuresIdSet.clear();
            statesIdSet.clear();
            entitiesIdSet.clear();
            groupingFeaturesIdSet.clear();
            groupingEntitiesIdSet.clear();
            selectedSubsetsIdSet.clear();
            scopedFeaturesIdSet.clear();
            scopes.clear();
            entityParentIds.clear();

            restart();
        }
        finally {
            init = false;
        }
    }

    /**
     * The order of steps matters. Subsets must be set before fillItemIdSets filters by them.
     * restart then copies the filled base sets into the available and remaining sets.
     * initDependencies discards positively dependent features, and initScopes must see that so it
     * can skip them.
     */
    public void initKey(){

        L.i(LOG_TAG, "initKey, entered.");

        try {

            L.d(LOG_TAG, "allowMisints: " + allowMisints);
            L.d(LOG_TAG, "retainUncerts: " + retainUncerts);
            L.d(LOG_TAG, "matchingType: " + matchingType);

            // A non-empty default subset string from the player config preselects subsets;
            // initSubsets logs and drops any invalid entries.
            String defaultSubsets = LucidPlayerConfig.defaultSubsets();
            if(StringUtils.isNotEmpty(defaultSubsets)) {
                List<String> subsetIds = StringUtils.getListFromString(defaultSubsets);
                initSubsets(subsetIds);
            }

            fillItemIdSets();

            restart();

            initDependencies();

            if(!scopedFeaturesIdSet.isEmpty())
                initScopes();

            Runtime runtime = Runtime.getRuntime();
            L.d(LOG_TAG, "initKey, memory: " + runtime.freeMemory() + "/" + runtime.totalMemory());

            // An exception from an earlier step skips this event, but not the finally block that
            // sets init.
            AppEvent appEvent = new AppEvent(AppEvent.INIT_KEY);
            fireEvent(appEvent);
        }
        finally {
            init = true;
        }
    }

    public boolean isInit(){
        return this.init;
    }

    public History getSession(){
        return session;
    }

    /**
     * Every caller adds an event only when LucidPlayerConfig.enableHistory() is true, so with
     * history off the session stays empty.
     */
    private void addSessionEvent(byte eventType, int itemId){
        session.addEvent(new HistoryEvent(eventType, itemId));
    }

    private void addSessionEvent(byte eventType, int itemId, String value){
        session.addEvent(new HistoryEvent(eventType, itemId, value));
    }

    /**
     * Returns a copy, so selections made later do not change the returned History.
     */
    public History saveSession(){
        Timber.d("saveSession...");
        return saveSessionState();
    }

    /**
     * Builds a new History from copies of each event, made with the HistoryEvent copy constructor.
     * The snapshot therefore keeps its events after restart replaces session.
     */
    private History saveSessionState(){

        History snapshot = new History();
        List<HistoryEvent> events = session.getEvents();
        for (HistoryEvent event : events) {
            snapshot.addEvent(new HistoryEvent(event));
        }
        return snapshot;
    }

    /**
     * Listeners get this single notification. The replay itself runs while AppEventManager events
     * are disabled.
     */
    public void restoreSession(History savedSession){
        L.d(LOG_TAG, "restoreSession: " + savedSession);

        try {
            restoreSessionState(savedSession);
        }
        finally {
            AppEvent appEvent = new AppEvent(AppEvent.RESTORE_SESSION);
            fireEvent(appEvent);
        }
    }

    /**
     * Rebuilds the derived state from the base sets, then replays the saved events in order
     * through the public select and unselect methods. Those methods recount matches, dependencies
     * and scopes exactly as live selections do, and with history enabled they append to the fresh
     * session that restart created.
     */
    private void restoreSessionState(History savedSession) {

        try {

            // Events are disabled before the replay and re-enabled in finally, so a failing event
            // still leaves them switched on.
            AppEventManager.instance().disableEvents();

            restart();
            initDependencies();
            if (!scopedFeaturesIdSet.isEmpty())
                initScopes();

            List<HistoryEvent> events = savedSession.getEvents();
            if (CollectionUtils.isNotEmpty(events)) {

                // event types: 3 feature selected, 4 feature unselected, 1 state selected, 2 state unselected
                for (HistoryEvent event : events) {

                    if (3 == event.getEventType()) {
                        // The stored value is the input's toString text, written by selectFeature
                        // and parsed back into a holder here.
                        NumericInputHolder input = NumericInputUtils.parseInput(event.getValue());
                        selectFeature(event.getItemId(), input);
                    } else if (4 == event.getEventType()) {
                        unselectFeature(event.getItemId());
                    } else if (1 == event.getEventType()) {
                        selectState(event.getItemId());
                    } else if (2 == event.getEventType()) {
                        unselectState(event.getItemId());
                    }
                }
            }
        }
        finally {
            AppEventManager.instance().enableEvents();
        }
    }

    /**
     * Drops all selections and repeats the dependency and scope setup from initKey, without
     * re-reading ids from the database.
     */
    public void restartKey(){

        L.d(LOG_TAG, "restartKey, entered");

        try {
            restart();

            initDependencies();

            if (!scopedFeaturesIdSet.isEmpty())
                initScopes();
        }
        finally {
            AppEvent appEvent = new AppEvent(AppEvent.RESTART_KEY);
            fireEvent(appEvent);
        }
    }

    /**
     * Sets a bit for every feature, state and entity id the DAOs return, then narrows features and
     * entities to the selected subsets. Grouping and scoped sets are filled from DAO lists,
     * keeping only ids still in the narrowed base sets. Any exception is logged and skips the
     * remaining steps, leaving the sets partly filled.
     */
    private void fillItemIdSets() {

        L.d(LOG_TAG, "fillItemIdSets, entered");

        DatabaseHelper helper = getHelper();

        try {

            final List<Integer> featuresIds = helper.getFeatureDao().getFeatureIds();
            for(int featureId : featuresIds)
                featuresIdSet.set(featureId);

            final List<Integer> stateIds = helper.getStateDao().getStateIds();
            for(int stateId : stateIds)
                statesIdSet.set(stateId);

            final List<Integer> entityIds = helper.getEntityDao().getEntityIds();
            for(int entityId : entityIds)
                entitiesIdSet.set(entityId);

            if(hasSelectedSubsets()) {

                // Features are intersected with the items of selected subsets of type 1, and
                // entities with those of type 2; an empty filter leaves its base set unchanged.
                // Example: features {1,2,3} with feature subsets covering {2,3,9} give
                // featuresIdSet {2,3}.
                final BitSet subsetFeaturesSet = getSubsetFilterSet((byte) 1);
                if(BitSetUtils.count(subsetFeaturesSet) > 0) {
                    featuresIdSet.and(subsetFeaturesSet);
                }

                final BitSet subsetEntitiesSet = getSubsetFilterSet((byte) 2);
                if(BitSetUtils.count(subsetEntitiesSet) > 0) {
                    entitiesIdSet.and(subsetEntitiesSet);
                }
            }

            List<Integer> featureGroupIds = helper.getFeatureDao().getFeatureIdsByType((byte) 3);
            for (int featureId : featureGroupIds) {
                if(!featuresIdSet.get(featureId)) continue;
                groupingFeaturesIdSet.set(featureId);
            }

            List<Integer> entityGroupIds = helper.getEntityDao().getEntityIdsByType((byte) 2);
            for (int entityId : entityGroupIds) {
                if(!entitiesIdSet.get(entityId)) continue;
                groupingEntitiesIdSet.set(entityId);
            }

            List<Integer> scopedFeatureIds = helper.getScopingScoreDao().getScopedFeatureIds();
            for (int featureId : scopedFeatureIds) {
                if(!featuresIdSet.get(featureId)) continue;
                scopedFeaturesIdSet.set(featureId);
            }
        }
        catch (Exception ex) {
            L.e(LOG_TAG, "error during initKey: " + ex.getMessage(), ex);
        }
    }

    /**
     * Called prior to restarting the key with user selections
     */
    private void restart() {

        // Resets the derived state only. Base sets, grouping sets, scoped features, selected
        // subsets and scope rows are kept. Dependencies are cleared here, so initDependencies has
        // to follow, or positively dependent features would stay available.
        L.d(LOG_TAG, "restart, entered");

        featuresAvailableIdSet.clear();
        featuresAvailableIdSet.or(featuresIdSet);
        featuresDiscardedIdSet.clear();
        featuresUnscopedIdSet.clear();
        entitiesRemainingIdSet.clear();
        entitiesRemainingIdSet.or(entitiesIdSet);
        entitiesDiscardedIdSet.clear();

        andOr.clear();
        matches.clear();
        dependencies.clear();

        selectedFeaturesIdSet.clear();
        selectedStatesIdSet.clear();
        featureInputMap.clear();

        numFeaturesSelected = 0;
        numStatesSelected = 0;

        featuresChosenIdSet.clear();
        statesChosenIdSet.clear();

        if(session != null)
            session = new History();
    }

    /**
     * Initialise dependencies per items in logic key.
     */
    private void initDependencies() {

        // For each feature in featuresIdSet, counts its positive dependency scores over all states
        // into POS_TOTAL_COL. Each such feature is discarded at the start, because no enabling
        // state is selected yet, and isDepFeatureRemaining restores it once POS_COUNT_COL is above
        // zero. Example: a feature enabled by states 11 and 12 gets POS_TOTAL 2 and starts
        // unavailable.
        L.d(LOG_TAG, "initDependencies, entered");

        DatabaseHelper helper = getHelper();

        try {

            List<DependencyScore> depScores = helper.getDependencyScoreDao().getByStateIds(BitSetUtils.set(statesIdSet), DependencyScoreValue.POSITIVE);
            for (DependencyScore dependencyScore : depScores) {

                int featureId = dependencyScore.getFeatureId();
                if(!featuresIdSet.get(featureId)) continue;

                dependencies.increment(featureId, POS_TOTAL_COL);

                // Only the first score for a feature discards it; later scores just raise its
                // total.
                if(!featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.set(featureId);
                    if(featuresAvailableIdSet.get(featureId)) {
                        removeFeatureAvailable(featureId);
                    }
                }
            }
        }
        catch (SQLException ex) {
            L.e(LOG_TAG, "error during initDependencies: " + ex.getMessage(), ex);
        }
    }

    /**
     * Disables scoped features in collection
     */
    private void initScopes(){

        // Marks each scoped feature that is not already discarded as unscoped and removes it from
        // the available set. checkScopes lifts this while the feature is selected, or when no
        // remaining entity is in its scope row.
        L.d(LOG_TAG, "initScopes, entered");

        int featureId = scopedFeaturesIdSet.nextSetBit(0);
        while(featureId >= 0) {

            if(!featuresDiscardedIdSet.get(featureId) && !featuresUnscopedIdSet.get(featureId)) {
                featuresUnscopedIdSet.set(featureId);
                if(featuresAvailableIdSet.get(featureId)) {
                    removeFeatureAvailable(featureId);
                }
            }
            // nextSetBit from the following index returns -1 after the last set bit, which ends
            // the loop.
            featureId = scopedFeaturesIdSet.nextSetBit(++featureId);
        }
    }

    /**
     * Loads one feature's scope row on its first check by checkScopes. A failed query is only
     * logged and leaves the row empty.
     */
    private void initScopes(int featureId){

        L.d(LOG_TAG, "initScopes: " + featureId);

        try {

            /**
             * get entities that are not scoped for feature...
             */
            List<Integer> notScopedEntityIds = getHelper().getScopingScoreDao().getNotScopedEntityIds(featureId);
            for (int entityId : notScopedEntityIds) {
                scopes.put(featureId, entityId, 1);
            }
        }
        catch (SQLException ex) {
            L.e(LOG_TAG, "error during initScopes: " + ex.getMessage(), ex);
        }
    }

    /**
     * Initialise selected subset(s) from keyfile
     * @param subsets - list of subsets
     */
    private void initSubsets(List<String> subsets) {
        // Parses each id with StringUtils.toInt, treating -1 as invalid. If every entry is
        // invalid, the previous subset selection is left untouched.
        Timber.d("initSubsets: %s", subsets);

        List<Integer> subsetIds = new ArrayList<Integer>();
        for (String id : subsets) {
            int subsetId = StringUtils.toInt(id);
            if (subsetId == -1)
                Timber.w("invalid subset: %s", id);
            else
                subsetIds.add(subsetId);
        }
        if(CollectionUtils.isNotEmpty(subsetIds)) {
            setSelectedSubsets(subsetIds);
        }
    }

    /**
     * Set subset selections for filtering logic key...
     * - clears current selections before generating new ones...
     * @param subsetIds - collection of subset ids
     */
    private void setSelectedSubsets(List<Integer> subsetIds) {
        // Clears before checking, so a list of only unknown ids ends with no subsets selected. A
        // SQLException stops the loop, keeping the subsets set so far.
        Timber.d("setSelectedSubsets: %s", subsetIds);

        selectedSubsetsIdSet.clear();

        try {
            for (int subsetId : subsetIds) {

                if (getHelper().getSubsetDao().getSubset(subsetId) == null) {
                    Timber.w("invalid subsetId: %d", subsetId);
                    continue;
                }

                selectedSubsetsIdSet.set(subsetId);
            }
        }
        catch (SQLException ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());
        }
    }

    /**
     * Select subsets (filters) for generating logic key file...
     *
     * @param subsets - list of subset ids
     */
    public void selectSubsets(List<Integer> subsets) {

        // Selections survive a subset change by replay: the session is snapshotted, the base sets
        // are refilled under the new subsets, and restoreSessionState re-applies the events. Only
        // events recorded with history enabled exist to replay, so with history off the selections
        // are dropped.
        Timber.d("selectSubsets: %s", subsets);

        try {
            History backup = saveSessionState();
            setSelectedSubsets(subsets);
            fillItemIdSets();
            restoreSessionState(backup);
        }
        finally {
            AppEvent appEvent = new AppEvent(AppEvent.SUBSETS_CHANGED);
            fireEvent(appEvent);
        }
    }

    /**
     * Select feature by id.
     * If feature has already been selected: calculate backward-match
     * before applying a feature selection
     *
     * @param featureId - feature identifier
     *
     */
    public void selectFeature(int featureId, NumericInputHolder input) {
        // Re-selecting a feature first subtracts the matches of its old input, which is still in
        // featureInputMap, before the new input replaces it; the counters rise only on the first
        // selection. A numeric feature counts as one feature and one state, so it weighs the same
        // under both matching types. The event fires in finally even when a step throws.
        Timber.d("selectFeature, featureId: %d, input: %s", featureId, input);

        try {
            if(selectedFeaturesIdSet.get(featureId)) {
                // calculate backward match to update input
                calculateBackwardMatch(featureId);
            }
            else {
                selectedFeaturesIdSet.set(featureId);
                numFeaturesSelected++;
                numStatesSelected++;
            }

            featuresChosenIdSet.set(featureId);
            featureInputMap.put(featureId, input);

            // calculate match for getInput...
            calculateForwardMatch(featureId);

            // check matches
            reportMatches(true);

            // check scopes
            if(!scopedFeaturesIdSet.isEmpty()) {
                checkScopes();
            }

            if(LucidPlayerConfig.enableHistory())
                addSessionEvent((byte) 3, featureId, input.toString());
        }
        finally {

            Selection selection = Selection.of(featureId, true);
            AppEvent appEvent = new AppEvent(AppEvent.FEATURE_SELECTED, selection);
            fireEvent(appEvent);
        }
    }

    /**
     * Select state by id.
     *
     * @param stateId - state identifier
     *
     */
    public void selectState(int stateId) {
        // Marks the state and its owning feature as selected, adds the state's normal-score
        // matches and filters entities, then applies dependency effects and rechecks scopes. The
        // feature counter rises only for the first selected state of a feature. Example: selecting
        // states 21 and 22 of feature 20 gives numFeaturesSelected 1 and numStatesSelected 2.
        L.d(LOG_TAG, "selectState, stateId: " + stateId);

        try {

            if (!selectedStatesIdSet.get(stateId)) {
                selectedStatesIdSet.set(stateId);
                numStatesSelected++;
            }

            int featureId = getStateFeatureId(stateId);
            if (!selectedFeaturesIdSet.get(featureId)) {
                selectedFeaturesIdSet.set(featureId);
                numFeaturesSelected++;
            }

            featuresChosenIdSet.set(featureId);
            statesChosenIdSet.set(stateId);

            // The matches are updated before reportMatches so the entity filter sees the new
            // counts. Dependencies come after, because they change features rather than entities.
            calculateStateForwardMatch(featureId, stateId);
            reportMatches(true);

            // then select dependencies for this state
            selectDependantState(stateId);

            if (!scopedFeaturesIdSet.isEmpty()) {
                checkScopes();
            }

            if (LucidPlayerConfig.enableHistory()) {
                addSessionEvent((byte) 1, stateId);
            }
        } finally {

            Selection selection = Selection.of(stateId, true);
            AppEvent appEvent = new AppEvent(AppEvent.STATE_SELECTED, selection);
            fireEvent(appEvent);
        }
    }

    /**
     * Remove selected feature by id.
     * (opposite of selectFeature)
     *
     * @param featureId
     *            Feature identifier
     */
    public void unselectFeature(int featureId) {
        // Undoes selectFeature. Both counters drop by one, and the old input's matches are
        // subtracted before the input leaves featureInputMap. The feature stays in
        // featuresChosenIdSet. An early return for an unselected feature still fires
        // FEATURE_SELECTED with false from the finally block.
        L.d(LOG_TAG, "unselectFeature, featureId: " + featureId);

        try {
            if(!selectedFeaturesIdSet.get(featureId)) {
                L.w(LOG_TAG, "feature not in selected features set...");
                return;
            }

            selectedFeaturesIdSet.clear(featureId);

            numFeaturesSelected--;
            numStatesSelected--;

            // calculate reverse matches and adjust state matrix
            calculateBackwardMatch(featureId);

            // remove featureinput mapping
            featureInputMap.remove(featureId);

            reportMatches(false);

            // check scoped features...
            if(!scopedFeaturesIdSet.isEmpty()) {
                checkScopes();
            }

            if(LucidPlayerConfig.enableHistory())
                addSessionEvent((byte) 4, featureId);
        }
        finally {

            Selection selection = Selection.of(featureId, false);
            AppEvent appEvent = new AppEvent(AppEvent.FEATURE_SELECTED, selection);
            fireEvent(appEvent);
        }
    }

    /**
     * Remove selected state by id.
     * (opposite of selectState)
     *
     * @param stateId State identifier
     */
    public void unselectState(int stateId) {
        // Undoes selectState. The owning feature is unselected, and numFeaturesSelected lowered,
        // only when none of its states remains selected. Matches are removed and entities
        // refiltered before dependency counts fall, mirroring the order of selection.
        L.d(LOG_TAG, "unselectState, stateId: " + stateId);

        try {

            if(!selectedStatesIdSet.get(stateId)) {
                L.w(LOG_TAG, "unselectState(): state not in selection set!");
                return;
            }

            // unselect state...
            selectedStatesIdSet.clear(stateId);
            numStatesSelected--;

            /*
             * Check removal of state for corresponding feature...
             *
             * - if state is not current selection,
             *   check for other states of same feature in list...
             */
            int featureId = getStateFeatureId(stateId);
            if (selectedFeaturesIdSet.get(featureId)) {

                // count remaining selected states for feature
                int total = 0;

                // Example: with states 21 and 22 of feature 20 selected, unselecting 21 leaves a
                // total of 1, so feature 20 stays selected. Unselecting 22 afterwards clears it.
                List<Integer> stateIds = getStateIdsForFeature(featureId);
                for (int id : stateIds) {
                    if (selectedStatesIdSet.get(id)) total++;
                }

                // if no remaining, unselect feature
                if (total == 0) {
                    selectedFeaturesIdSet.clear(featureId);
                    numFeaturesSelected--;
                }
            }

            calculateStateBackwardMatch(featureId, stateId);
            reportMatches(false);
            unselectDependantState(stateId);

            if(!scopedFeaturesIdSet.isEmpty()) {
                checkScopes();
            }

            if(LucidPlayerConfig.enableHistory()) {
                addSessionEvent((byte) 2, stateId);
            }
        }
        finally {

            Selection selection = Selection.of(stateId, false);
            AppEvent appEvent = new AppEvent(AppEvent.STATE_SELECTED, selection);
            fireEvent(appEvent);
        }
    }

    /**
     * Compare numeric input against the ranges of a score.
     *
     * @return 1 if within the normal range, 2 if within the outside range, 0 otherwise
     */
    private byte compareNumericInput(NumericScore score, NumericInputHolder input) {

        // Score value 1, or 8 when allowMisints is on, is tested against the normal range first
        // and the outside range second, so an input inside both ranges yields 1. Value 4 with
        // retainUncerts yields 1 for any input. Every other value, or an input outside both
        // ranges, yields 0.
        if(1 == score.getValue()) {
            if(NumericScoreUtils.compareInput(score.getNormalMin(), score.getNormalMax(), input))
                return 1;
            else if(NumericScoreUtils.compareInput(score.getOutsideMin(), score.getOutsideMax(), input))
                return 2;
        }
        else if (allowMisints && 8 == score.getValue()) {
            if(NumericScoreUtils.compareInput(score.getNormalMin(), score.getNormalMax(), input))
                return 1;
            else if(NumericScoreUtils.compareInput(score.getOutsideMin(), score.getOutsideMax(), input))
                return 2;
        }
        else if (retainUncerts && 4 == score.getValue()) {
            return 1;
        }

        return 0;
    }

    /**
     * Best (lowest non-zero) comparison value of the input per entity for the given feature.
     */
    private SparseArray<Byte> calculateFeatureMatches(int itemId, NumericInputHolder input) {

        // Loads all numeric scores of the feature and keeps, per entity, the lowest nonzero result
        // of compareNumericInput, skipping an entity once it has 1. Example: two scores giving 2
        // then 1 end with 1, and 0 then 2 end with 2. Entities with no matching score are absent,
        // and a SQLException returns whatever was collected so far.
        SparseArray<Byte> result = new SparseArray<Byte>();

        try {

            QueryBuilder<NumericScore, Integer> qb = getHelper().getNumericScoreDao().queryBuilder();

            qb.where().eq("feature_id", itemId);

            List<NumericScore> scores = qb.query();

            for (NumericScore score : scores) {

                byte prevScoreValue = result.get(score.getEntityId(), (byte)0x0);

                if(1 == prevScoreValue) continue;

                byte scoreValue = compareNumericInput(score, input);

                if(0 == scoreValue)
                    continue;

                if((0L == prevScoreValue) || (scoreValue < prevScoreValue))
                    result.put(score.getEntityId(), scoreValue);
            }
        }
        catch(SQLException ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());
        }

        return result;
    }

    /** calculate forward match information for feature by id
     *
     * @param featureId - feature identifier
     */
    private void calculateForwardMatch(int featureId) {
        // Adds one match per entity whose best result is 1 or 2. A null or empty input adds
        // nothing, and calculateBackwardMatch returns early on the same check, so the two stay
        // balanced.
        Timber.d("calculateForwardMatch, featureId: %d", featureId);

        NumericInputHolder input = featureInputMap.get(featureId);
        if(input == null || input.isEmpty()) return;

        try {

            SparseArray<Byte> matches = calculateFeatureMatches(featureId, input);
            for(int i = 0, ceiling = matches.size(); i < ceiling; ++i) {
                int entityId = matches.keyAt(i);
                byte scoreValue = matches.get(entityId);
                if(1 == scoreValue || 2 == scoreValue) {
                    Timber.v("entityId: %d, scoreValue: %d", entityId, scoreValue);
                    incrementMatches(featureId, entityId, scoreValue);
                }
            }
        }
        catch(Exception ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());
        }
    }

    /**
     * Calculate forward match for state score set to
     * default value for each (entity, state) pair in
     * feature.
     *
     * @param featureId - feature identifier
     * @param stateId - state identifier
     */
    private void calculateStateForwardMatch(int featureId, int stateId) {

        // Each normal score of the state is translated through the current flags, and only
        // translated values 1 and 2 count as matches. The backward method translates the same way,
        // so the counts return to their earlier values only if the flags are unchanged between
        // selecting and unselecting.
        L.d(LOG_TAG, "calculateStateForwardMatch(): stateId: " + stateId);

        try {

            List<NormalScore> scores = getHelper().getNormalScoreDao().getByStateId(stateId);
            for (NormalScore score : scores) {

                byte scoreValue = getTranslatedNormalScoreValue(score);

                if (1 != scoreValue && 2 != scoreValue)
                    continue;

                int entityId = score.getEntityId();
                Timber.v("entityId: %d, scoreValue: %d", entityId, scoreValue);
                incrementMatches(featureId, entityId, scoreValue);
            }
        }
        catch (Exception ex) {
            L.e(LOG_TAG,"exception during selectState: " + ex.getMessage(), ex);
        }
    }

    /**
     * Increase number of entities with a match to input
     *
     * @param featureId - feature id
     * @param entityId - entity id
     * @param scoreValue - score value (1 or 2)
     */
    private void incrementMatches(int featureId, int entityId, byte scoreValue){

        // increment returns the new cell count, so 1 means this is the feature's first match for
        // the entity. Example: entity 7 matched by states of feature 5 valued 1 and 2 ends with
        // andOr(7,5) 2, CHARS_COL 1, STATES_COL 2, COMMONS_COL 1 and RARES_COL 1.
        int numMatches = andOr.increment(entityId, featureId);
        if(numMatches == 1) {
            matches.increment(entityId, CHARS_COL);
        }

        // increase number of match entities with input value
        matches.increment(entityId, STATES_COL);

        // increase number of matched according to value type
        if(1 == scoreValue)
            matches.increment(entityId, COMMONS_COL);
        else if(2 == scoreValue)
            matches.increment(entityId, RARES_COL);
    }

    /** Calculate
     *  - match information for unselected feature
     *  - mask state match if feature unselected
     *
     * @param feature
     */
    private void calculateBackwardMatch(int feature) {

        // Recomputes the matches from the stored input rather than from saved results, then
        // subtracts exactly what calculateForwardMatch would have added for that input.
        L.d(LOG_TAG, "calculateBackwardMatch, featureId: " + feature);

        NumericInputHolder input = featureInputMap.get(feature);
        if(input == null || input.isEmpty()) return;

        try {

            SparseArray<Byte> matches = calculateFeatureMatches(feature, input);
            for (int i = 0, ceiling = matches.size(); i < ceiling; ++i) {

                int entityId = matches.keyAt(i);
                byte scoreValue = matches.get(entityId);
                if(1 == scoreValue || 2 == scoreValue) {
                    Timber.v("entityId: %d, scoreValue: %d", entityId, scoreValue);
                    decrementMatches(feature, entityId, scoreValue);
                }
            }
        }
        catch (Exception ex) {
            L.e(LOG_TAG, "exception during unselectFeature: " + ex.getMessage(), ex);
        }
    }

    /**
     * Remove forward match for unselected state stored in database
     *
     * @param featureId - feature identifier
     * @param stateId State identifier
     */
    private void calculateStateBackwardMatch(int featureId, int stateId) {

        // Uses the same query and translation as calculateStateForwardMatch, so it subtracts the
        // same matches that selecting the state added.
        L.d(LOG_TAG, "calculateStateBackwardMatch, stateId: " + stateId);

        try {
            // retrieve state scores
            List<NormalScore> scores = getHelper().getNormalScoreDao().getByStateId(stateId);
            for (NormalScore score : scores) {

                byte scoreValue = getTranslatedNormalScoreValue(score);
                if (1 != scoreValue && 2 != scoreValue)
                    continue;

                int entityId = score.getEntityId();
                Timber.v("entityId: %d, scoreValue: %d", entityId, scoreValue);
                decrementMatches(featureId, entityId, scoreValue);
            }
        }
        catch (Exception ex) {
            L.e(LOG_TAG, "exception during unselectState: " + ex.getMessage(), ex);
        }
    }

    /**
     * Skips an entity whose cell is already below 1, so removing a match that was never added
     * leaves every count unchanged. CHARS_COL drops only when the feature's last match for that
     * entity goes.
     */
    private void decrementMatches(int featureId, int entityId, byte scoreValue) {

        if(andOr.get(entityId, featureId) >= 1) {
            int numMatches = andOr.decrement(entityId, featureId);
            if(numMatches == 0) {
                matches.decrement(entityId, CHARS_COL);
            }

            // decrement number of matches with input
            matches.decrement(entityId, STATES_COL);

            // rollback number of matches according to score value
            if(1 == scoreValue)
                matches.decrement(entityId, COMMONS_COL);
            else if(2 == scoreValue)
                matches.decrement(entityId, RARES_COL);
        }
    }

    /**
     * Check which entities have matched input: either discard or flag for removal
     * - calculate which entities have matched input
     * - reestablish discarded entities or discard removed entities
     *
     * @param selecting boolean
     */
    private void reportMatches(boolean selecting){

        // Re-evaluates every entity in entitiesIdSet, not only those touched, against the two
        // selection counters; with no selections every entity becomes remaining. Example: under
        // ANY_STATE with two features selected, an entity whose CHARS_COL is 1 is discarded. Only
        // moves between the sets are counted.
        L.d(LOG_TAG, "reportMatches, entered");

        int numEntitiesDiscarded = 0;
        int numEntitiesReestablished = 0;

        final boolean hasFeaturesSelected = (numFeaturesSelected > 0 || numStatesSelected > 0);

        int entityId = entitiesIdSet.nextSetBit(0);
        while(entityId >= 0) {

            boolean remaining = true;

            // if user has made valid selections, calculate matches...
            if (hasFeaturesSelected) {
                // check which conditions are relevant:
                // - any active state matched
                if (matchingType == MatchingType.ANY_STATE) {
                    if (matches.get(entityId, CHARS_COL) != numFeaturesSelected)
                        remaining = false;
                }
                // - all active states matched
                else if (matchingType == MatchingType.ALL_STATES) {
                    if (matches.get(entityId, STATES_COL) != numStatesSelected)
                        remaining = false;
                }
                // - unknown matching type: nothing matches
                else {
                    remaining = false;
                }
            }

            /**
             * If all relevant features are matched, move from discarded set;
             * if there's no input selected, then all entities are remaining
             */
            if (remaining) {
                if (!entitiesRemainingIdSet.get(entityId)) {
                    entitiesRemainingIdSet.set(entityId);
                    entitiesDiscardedIdSet.clear(entityId);
                    ++numEntitiesReestablished;
                }
            }
            /**
             * Otherwise, discard if wasn't previously discarded
             */
            else if (entitiesRemainingIdSet.get(entityId)) {
                entitiesRemainingIdSet.clear(entityId);
                entitiesDiscardedIdSet.set(entityId);
                ++numEntitiesDiscarded;
            }

            entityId = entitiesIdSet.nextSetBit(++entityId);
        }

        // broadcast to listening components...
        if(selecting) {
            // Exactly one event fires per call. Selecting reports ENTITIES_RESTORED only when more
            // entities came back than left, and unselecting reports ENTITIES_DISCARDED only when
            // more left than came back; otherwise the other event fires, even with a count of 0.
            // Example: a selection that discards 3 and restores none fires ENTITIES_DISCARDED with
            // 3.
            if(numEntitiesReestablished > numEntitiesDiscarded) {
                AppEvent appEvent = new AppEvent(AppEvent.ENTITIES_RESTORED, numEntitiesReestablished);
                fireEvent(appEvent);
            }
            else {
                AppEvent appEvent = new AppEvent(AppEvent.ENTITIES_DISCARDED, numEntitiesDiscarded);
                fireEvent(appEvent);
            }
        }
        else {
            if(numEntitiesDiscarded > numEntitiesReestablished) {
                AppEvent appEvent = new AppEvent(AppEvent.ENTITIES_DISCARDED, numEntitiesDiscarded);
                fireEvent(appEvent);
            }
            else {
                AppEvent appEvent = new AppEvent(AppEvent.ENTITIES_RESTORED, numEntitiesReestablished);
                fireEvent(appEvent);
            }
        }
    }

    /**
     * Runs each walk only when the state has dependency scores of that kind, so states without
     * dependencies cost two count queries.
     */
    private void selectDependantState(int stateId) {

        DatabaseHelper helper = getHelper();

        try {

            long count = helper.getDependencyScoreDao().countByStateId(stateId, DependencyScoreValue.NEGATIVE);
            if(count > 0)
                selectNegDependentState(stateId);

            count = helper.getDependencyScoreDao().countByStateId(stateId, DependencyScoreValue.POSITIVE);
            if(count > 0)
                selectPosDependentState(stateId);
        }
        catch (SQLException ex) {
            L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
        }
    }

    /**
     * Each feature in featuresIdSet that depends negatively on the state gains one in
     * NEG_COUNT_COL. That makes isDepFeatureRemaining false, so the feature is discarded and
     * removed from the available set unless it already is. FEATURES_CHANGED fires only if some
     * feature changed.
     */
    private void selectNegDependentState(int stateId){

        L.d(LOG_TAG, "selectNegDependentState, stateId: " + stateId);

        int numDiscarded = 0;
        int numRestored = 0;

        List<Integer> features = getDependentFeatureIds(stateId, DependencyScoreValue.NEGATIVE);

        for (int featureId : features) {

            if(!featuresIdSet.get(featureId)) continue;

            dependencies.increment(featureId, NEG_COUNT_COL);

            if(!isDepFeatureRemaining(featureId)) {
                if(!featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.set(featureId);
                    if(featuresAvailableIdSet.get(featureId)) {
                        removeFeatureAvailable(featureId);
                    }
                    ++numDiscarded;
                }
            }
            else {
                if(featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.clear(featureId);
                    if(!featuresAvailableIdSet.get(featureId)) {
                        addFeatureAvailable(featureId);
                    }
                    numRestored++;
                }
            }
        }

        // broadcast notice that number of available features might have changed
        if(numDiscarded > 0 || numRestored > 0) {
            AppEvent appEvent = new AppEvent(AppEvent.FEATURES_CHANGED);
            fireEvent(appEvent);
        }
    }

    /**
     * Raises POS_COUNT_COL for each feature the state enables. The first enabling state of a
     * feature with no negative count restores it from the discarded set and makes it and its group
     * parents available.
     */
    private void selectPosDependentState(int state){

        L.d(LOG_TAG, "selectPosDependentState, stateId: " + state);

        int numDiscarded = 0;
        int numRestored = 0;

        List<Integer> features = getDependentFeatureIds(state, DependencyScoreValue.POSITIVE);

        for (int featureId : features) {

            if(!featuresIdSet.get(featureId)) continue;

            dependencies.increment(featureId, POS_COUNT_COL);

            if(isDepFeatureRemaining(featureId)) {
                if(featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.clear(featureId);
                    if(!featuresAvailableIdSet.get(featureId)) {
                        addFeatureAvailable(featureId);
                    }
                    numRestored++;
                }
            }
            else {
                if(!featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.set(featureId);
                    if(featuresAvailableIdSet.get(featureId)) {
                        removeFeatureAvailable(featureId);
                    }
                    numDiscarded++;
                }
            }
        }

        // broadcast notice that number of available features might have changed
        if(numDiscarded > 0 || numRestored > 0) {
            AppEvent appEvent = new AppEvent(AppEvent.FEATURES_CHANGED);
            fireEvent(appEvent);
        }
    }

    /**
     * Reads the same dependency scores as selectDependantState, so the counts drop for the same
     * features they were raised for while the database is unchanged.
     */
    private void unselectDependantState(int state){

        DatabaseHelper helper = getHelper();

        try {

            long counts = helper.getDependencyScoreDao().countByStateId(state, DependencyScoreValue.NEGATIVE);
            if(counts > 0)
                unselectNegDependentState(state);

            counts = helper.getDependencyScoreDao().countByStateId(state, DependencyScoreValue.POSITIVE);
            if(counts > 0)
                unselectPosDependentState(state);
        }
        catch (SQLException ex) {
            L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
        }
    }

    /**
     * Remove given state id from negative dependent state collection
     *
     * @param state State identifier
     */
    private void unselectNegDependentState(int state){

        // Lowers NEG_COUNT_COL without going below zero, and restores the feature once no negative
        // state is left and any positive requirement is met. Example: a feature blocked by two
        // selected states stays discarded until both are unselected.
        L.d(LOG_TAG, "unselectPositiveDependentState, stateId: " + state);

        int numDiscarded = 0;
        int numRestored = 0;

        List<Integer> features = getDependentFeatureIds(state, DependencyScoreValue.NEGATIVE);

        for (int featureId : features) {

            if(!featuresIdSet.get(featureId)) continue;

            if(dependencies.get(featureId, NEG_COUNT_COL) > 0)
                dependencies.decrement(featureId, NEG_COUNT_COL);

            if(isDepFeatureRemaining(featureId)) {
                if(featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.clear(featureId);
                    if(!featuresAvailableIdSet.get(featureId)) {
                        addFeatureAvailable(featureId);
                    }
                    numRestored++;
                }
            }
            else {
                if(!featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.set(featureId);
                    if(featuresAvailableIdSet.get(featureId)) {
                        removeFeatureAvailable(featureId);
                    }
                    numDiscarded++;
                }
            }
        }

        // broadcast notice that number of available features might have changed
        if(numDiscarded > 0 || numRestored > 0) {
            AppEvent appEvent = new AppEvent(AppEvent.FEATURES_CHANGED);
            fireEvent(appEvent);
        }
    }

    /** remove given state id from positive dependant state collection
     *
     * @param state - state identifier
     */
    private void unselectPosDependentState(int state){

        // Lowers POS_COUNT_COL; when it reaches zero for a feature with positive dependencies, the
        // feature is discarded again. Example: with both enabling states 11 and 12 selected, the
        // feature stays available after unselecting 11 and is discarded after unselecting 12.
        L.d(LOG_TAG, "unselectPosDependentState, stateId: " + state);

        int numDiscarded = 0;
        int numRestored = 0;

        List<Integer> features = getDependentFeatureIds(state, DependencyScoreValue.POSITIVE);

        for (int featureId : features) {

            if(!featuresIdSet.get(featureId)) continue;

            if(dependencies.get(featureId, POS_COUNT_COL) > 0)
                dependencies.decrement(featureId, POS_COUNT_COL);

            if(!isDepFeatureRemaining(featureId)) {
                if(!featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.set(featureId);
                    if(featuresAvailableIdSet.get(featureId)) {
                        removeFeatureAvailable(featureId);
                    }
                    ++numDiscarded;
                }
            }
            else {
                if(featuresDiscardedIdSet.get(featureId)) {
                    featuresDiscardedIdSet.clear(featureId);
                    if(!featuresAvailableIdSet.get(featureId)) {
                        addFeatureAvailable(featureId);
                    }
                    ++numRestored;
                }
            }
        }

        // broadcast notice that number of available features might have changed
        if(numDiscarded > 0 || numRestored > 0) {
            AppEvent appEvent = new AppEvent(AppEvent.FEATURES_CHANGED);
            fireEvent(appEvent);
        }
    }

    /**
     * Examples: NEG 0 with POS_TOTAL 0 gives true; NEG 0, POS_TOTAL 2 and POS_COUNT 0 gives false;
     * NEG 1 gives false whatever the positive columns hold.
     */
    private boolean isDepFeatureRemaining(int featureId) {

        // remaining if no negative deps, and positive deps are either absent or satisfied
        return dependencies.get(featureId, NEG_COUNT_COL) == 0
                && (dependencies.get(featureId, POS_TOTAL_COL) == 0 || dependencies.get(featureId, POS_COUNT_COL) > 0);
    }

    /**
     * Helper for method returning a list of dependent features...
     *
     * @param stateId - state id
     * @param scoreValue - score value
     *
     * @return
     */
    private List<Integer> getDependentFeatureIds(int stateId, byte scoreValue) {

        // A SQLException is swallowed without logging and reads as no dependent features, so
        // callers then change nothing.
        try {
            return getHelper().getDependencyScoreDao().getFeatureIds(stateId, scoreValue);
        }
        catch (SQLException ex) {
            return new ArrayList<Integer>();
        }
    }

    /**
     * For each scoped feature not discarded, update whether it is unscoped
     * depending on the remaining entities.
     */
    private void checkScopes() {

        // A discarded scoped feature is skipped. A selected one is always rescoped. Otherwise the
        // feature is unscoped when at least one remaining entity has a 1 in its scope row, and
        // rescoped when none does. Example: remaining {3,5} with entity 5 in the row keeps the
        // feature unavailable; once 5 is discarded, the feature becomes available and
        // FEATURES_CHANGED fires.
        L.d(LOG_TAG, "checkScopes, entered");

        int unscopedCount = 0;
        int rescopedCount = 0;

        int featureId = scopedFeaturesIdSet.nextSetBit(0);
        while (featureId >= 0) {

            final boolean discarded = featuresDiscardedIdSet.get(featureId);

            /**
             * if feature was not already discarded...
             */
            if(!discarded) {

                // A row is loaded on the first check of a feature and kept until closeKey, because
                // restart does not clear scopes.
                final boolean inited = scopes.hasRow(featureId);
                if(!inited) {
                    initScopes(featureId);
                }

                boolean unscoped = featuresUnscopedIdSet.get(featureId);

                /**
                 * Check active selections for scoped feature...
                 * (with no remaining entities the previous state is kept)
                 */
                if(!isFeatureSelected(featureId)) {

                    int entityId = entitiesRemainingIdSet.nextSetBit(0);
                    while(entityId >= 0) {

                        if(scopes.get(featureId, entityId) == 1) {
                            unscoped = true;
                            break;
                        }

                        unscoped = false;
                        entityId = entitiesRemainingIdSet.nextSetBit(++entityId);
                    }
                }
                else {
                    unscoped = false;
                }

                if(unscoped) {

                    if (!featuresUnscopedIdSet.get(featureId)) {
                        featuresUnscopedIdSet.set(featureId);
                        if (featuresAvailableIdSet.get(featureId)) {
                            removeFeatureAvailable(featureId);
                        }
                        ++unscopedCount;
                    }
                }
                else if (featuresUnscopedIdSet.get(featureId)) {
                    featuresUnscopedIdSet.clear(featureId);
                    if (!featuresAvailableIdSet.get(featureId)) {
                        addFeatureAvailable(featureId);
                    }
                    ++rescopedCount;
                }
            }

            featureId = scopedFeaturesIdSet.nextSetBit(++featureId);
        }

        // broadcast notice that number of available features might have changed
        if(unscopedCount > 0 || rescopedCount > 0) {
            AppEvent appEvent = new AppEvent(AppEvent.FEATURES_CHANGED);
            fireEvent(appEvent);
        }
    }

    /**
     * Also makes each unavailable group ancestor available, walking up getFeatureParentId until a
     * parent id of 0 or less or an already-available parent. Example: feature 12 in group 4, which
     * is in group 1, with neither group available, sets 12, 4 and 1.
     */
    private void addFeatureAvailable(int id) {

        featuresAvailableIdSet.set(id);

        // add parent features if necessary
        int parent = getFeatureParentId(id);
        while(parent > 0) {
            // stop once a parent is already available
            if(featuresAvailableIdSet.get(parent)) break;

            featuresAvailableIdSet.set(parent);

            // get next parent of parent...
            parent = getFeatureParentId(parent);
        }
    }

    /**
     * Walks up the group chain, clearing each available parent that has no available child left.
     * It stops at the first parent that is already unavailable or still has an available child,
     * and each step queries that parent's children from the database.
     */
    private void removeFeatureAvailable(int id) {

        featuresAvailableIdSet.clear(id);

        int parentId = getFeatureParentId(id);
        while (parentId > 0) {
            if (!featuresAvailableIdSet.get(parentId))
                break;

            // check if child of interest is remaining...
            List<Integer> childIds = getFeatureChildIds(parentId);
            for (int childId : childIds) {
                if (featuresAvailableIdSet.get(childId))
                    return;
            }

            // clear parent from available set if no remaining children are available...
            featuresAvailableIdSet.clear(parentId);

            // get next parent of parent...
            parentId = getFeatureParentId(parentId);
        }
    }

    /** Calculate
     * Expensive method! - has to load feature scores for each feature to determine
     * difference or similarity of inputs
     *
     * Integer ::= (-1) none, (1) same, (2) different
     */
    public List<Integer> differences(Set<Integer> taxa) {

        // For each available feature among getBestFeatureIds, numeric features (type 2) and normal
        // features (type 1) whose scores differ across the given entities are kept with their best
        // value. The ids come back in ascending order of that value. Any exception returns an
        // empty list.
        L.d(LOG_TAG, "differences, entered");

        DatabaseHelper helper = getHelper();

        try {

            Map<Integer, Double> diffValues = CollectionUtils.newHashMap();

            // check features available in collection...
            List<Integer> features = helper.getFeatureDao().getBestFeatureIds();
            for (int featureId : features) {

                // skip feature...
                if(!featuresAvailableIdSet.get(featureId)) continue;

                byte featureType = helper.getFeatureDao().getFeatureType(featureId);

                int value = -1;
                if (featureType == 2)
                    value = calculateNumericDifference(featureId, taxa);
                else if (featureType == 1)
                    value = calculateNormalDifference(featureId, taxa);

                // Only a result of 2 keeps the feature. A result of 1 (same), 0 (failed) or -1
                // (another feature type) drops it, as does a NaN best value.
                if (value == 2) {

                    double diffValue = Double.NaN;
                    if (featureType == 2)
                        diffValue = calculateNumericBestValue(featureId, taxa);
                    else if (featureType == 1)
                        diffValue = calculateNormalBestValueNew(featureId, taxa);

                    if(!Double.isNaN(diffValue)) {
                        diffValues.put(featureId, diffValue);
                    }
                }
            }

            List<Integer> featureIds = new ArrayList<Integer>(diffValues.keySet());

            // sort the list of best character ids
            Comparator<Integer> comparator = new Comparator<Integer>() {
                public int compare(Integer id1, Integer id2) {
                    return Double.compare(diffValues.get(id1), diffValues.get(id2));
                }
            };

            Collections.sort(featureIds, comparator);

            return featureIds;
        }
        catch (Exception ex) {
            L.e(LOG_TAG, "exception calculating differences: " + ex.getMessage(), ex);
        }

        return new ArrayList<Integer>();
    }

    /**
     * A feature differs when, for any of its states, the scores found cover only some of the
     * entities or their translated values disagree. States with no scores among the entities are
     * skipped. Example: entities {a,b,c} with scores for one state only for a and b give 2.
     * Returns 1 when no state differs, and 0 after an exception.
     */
    private int calculateNormalDifference(int featureId, Set<Integer> taxa) {
        L.d(LOG_TAG, "calculateNormalDifference, featureId: " + featureId);

        DatabaseHelper helper = getHelper();

        try {

            final List<Integer> stateIds = helper.getStateDao().getStateIdsForFeature(featureId);
            for (int stateId : stateIds) {

                boolean same = true;

                List<NormalScore> stateScores = helper.getNormalScoreDao().getByStateId(stateId, taxa);

                if (stateScores.size() == 0) {
                    // no overlapping entities between items and features...
                    continue;
                }
                else if (stateScores.size() != taxa.size()) {
                    // differs...
                    return 2;
                }

                byte value0 = getTranslatedNormalScoreValue(stateScores.get(0));

                for (int i = 1; i < stateScores.size(); ++i) {

                    byte value1 = getTranslatedNormalScoreValue(stateScores.get(i));
                    if (value0 != value1) {
                        same = false;
                        break;
                    }
                }

                if(!same) {
                    return 2;
                }
            }

            // same
            return 1;
        }
        catch (Exception ex) {
            L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
        }

        return 0;
    }

    /**
     * Compares only the translated score values, not the ranges. No scores counts as same (1),
     * scores for fewer than all the entities count as different (2), and otherwise any value
     * unlike the first is different.
     */
    private int calculateNumericDifference(int featureId, final Set<Integer> entities) {
        L.d(LOG_TAG, "calculateNumericDifference, featureId: " + featureId);

        try {

            List<NumericScore> scores = getHelper().getNumericScoreDao().getScores(featureId, entities);

            if(scores.size() == 0) {
                // no overlapping entities...
                return 1;
            }
            else if(scores.size() != entities.size()) {
                // differs...
                return 2;
            }

            byte value0 = getTranslatedNumericScoreValue(scores.get(0).getValue());

            for (int i = 1; i < scores.size(); ++i) {

                byte value1 = getTranslatedNumericScoreValue(scores.get(i).getValue());
                if (value0 != value1)
                    return 2;
            }

            return 1;
        }
        catch (Exception ex) {
            L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
        }

        return 0;
    }

    /** find the "best" (most informative) next feature(s) based on the
     * remaining entities; features already selected are skipped.<br>
     * 
     * A value is calculated for each available NUMERIC or NORMAL feature from
     * the counts of remaining entities per value range or state; features are
     * returned in ascending order of this value.<br>
     * 
     */
    public List<Integer> findBest() {
        // Returns an empty list when at most one entity remains. Selected features get no value
        // and drop out, so only available unselected features of the two types are ranked.
        // Ascending order puts the most even splits first, since the best-value methods give lower
        // numbers for more even splits.
        L.d(LOG_TAG, "findBest, entered");

        DatabaseHelper helper = getHelper();

        try {
            Map<Integer, Double> bestValues = CollectionUtils.newHashMap();
            Set<Integer> remainingEntities = BitSetUtils.set(entitiesRemainingIdSet);

            // sanity check
            if (remainingEntities.size() <= 1)
                return new ArrayList<Integer>();

            final List<Integer> features = helper.getFeatureDao().getBestFeatureIds();

            for (int featureId : features) {

                if(!featuresAvailableIdSet.get(featureId)) continue;
                  
                double thisBestValue = Double.NaN;
                
                if(!selectedFeaturesIdSet.get(featureId)) {

                    byte featureType = helper.getFeatureDao().getFeatureType(featureId);

                    if (featureType == 2)
                        thisBestValue = calculateNumericBestValue(featureId, remainingEntities);
                    else if(featureType == 1)
                        thisBestValue = calculateNormalBestValueNew(featureId, remainingEntities);
                }

                if(!Double.isNaN(thisBestValue)) {
                    bestValues.put(featureId, thisBestValue);
                }
            }

            ArrayList<Integer> bestIds = new ArrayList<Integer>(bestValues.keySet());

            // sort the list of best character ids
            Collections.sort(bestIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer id1, Integer id2) {
                    return bestValues.get(id1).compareTo(bestValues.get(id2));
                }
            });

            L.d(LOG_TAG, "findBest, bestIds: " + bestIds);

            return bestIds;
        }
        catch (Exception ex) {
            L.e(LOG_TAG, "exception calculating best: " + ex.getMessage(), ex);
        }

        return new ArrayList<Integer>();
    }
    
    /**
     * Fetches the feature's normal scores for the given entities whose values pass
     * getNormalScoreMask, grouped by state. It returns the sum of squared per-state counts divided
     * by their total. Example: 10 entities split 5 and 5 give 50/10 = 5, and split 9 and 1 give
     * 82/10 = 8.2. NaN, from no scores or an exception, removes the feature from ranking.
     */
    private double calculateNormalBestValueNew(int featureId, final Set<Integer> entities) {
        
        DatabaseHelper helper = getHelper();
        
        try {

            final int mask = getNormalScoreMask();
            final MappedList<Integer, NormalScore> map = helper.getNormalScoreDao().getByFeatureIdWithMask(featureId, mask, entities);

            if(map.size() == 0) return Double.NaN;

            final List<Integer> stateIds = helper.getStateDao().getStateIdsForFeature(featureId);
            final int[] stateCounts = new int[stateIds.size()];

            // This set collects score objects. Their count is subtracted from the entity count,
            // and the difference is added to every state's count.
            Set<NormalScore> selectedEntities = CollectionUtils.newHashSet();
            for (int i = 0; i < stateIds.size(); ++i) {
                final List<NormalScore> list = map.get(stateIds.get(i));
                stateCounts[i] = list.size();
                selectedEntities.addAll(list);
            }
            
            // discrepancy between (entity count - remaining entities): add count to score for each state
            // i.e. remaining entities without a score value for a particular state...
            final int numRemainingEntities = entities.size() - selectedEntities.size();
            
            // Example: 10 entities with 4 and 3 scores in two states gain 3 per state, giving
            // counts 7 and 6 and a value of 85/13 ≈ 6.54.
            double denom = 0d;
            double sum = 0d;
            
            for (int i = 0; i < stateIds.size(); ++i) {
            	
            	// increase count of entities scored for given state by the number of remaining entities...
            	stateCounts[i] += numRemainingEntities;
                denom += stateCounts[i];
            	sum += Math.pow(stateCounts[i], 2);
            }
            
            return sum / denom;
        }
        catch (Exception e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
        
        return Double.NaN;
    }

    /** Calculate a diversity/informativeness score for the given numeric feature.
     * <br><br>
     * 
     * Note that numeric scores are effectively categorical; they are
     * partitioned into discrete value ranges, and the sum of squared counts
     * per range is divided by the total count.
     * 
     * @return score value; lower values rank first in findBest
     */
    private double calculateNumericBestValue(int featureId, final Set<Integer> taxa) {

        // Cuts the value axis at every outside min and max of valid scores, plus one point above
        // the largest max. For each cut point it counts the score ranges that cover it, adds the
        // unscored entities to every count, and returns the sum of squares over the total.
        // Example: ranges [2,5] and [4,8] give points 2,4,5,8,9 and counts 1,2,2,1; with one
        // unscored entity these become 2,3,3,2, for 26/10 = 2.6.
        try {

            Set<Double> boundaryPoints = new HashSet<Double>();
            double maxValue = -1;

            // retrieve numeric scores corresponding to given character...
            List<NumericScore> scores = getHelper().getNumericScoreDao().getScores(featureId, taxa);
            if(CollectionUtils.isEmpty(scores))
                return Double.NaN;

            // retrieve all unique value ranges 
            for (NumericScore score : scores) {

                if (!getValidNumericScoreSet(score.getValue())) continue;

                double min = score.getOutsideMin();
                double max = score.getOutsideMax();

                boundaryPoints.add(min);
                boundaryPoints.add(max);

                if (max > maxValue) {
                    maxValue = max;
                }
            }

            // count must be higher than observed max value in order to calculate counts
            if (boundaryPoints.size() > 0) {
                // The extra point past the maximum ends the inner counting loop before the last
                // point index, which keeps values[j] within its numRanges - 1 slots.
                boundaryPoints.add(maxValue + 1);
            }

            List<Double> listPoints = new ArrayList<Double>(boundaryPoints);
            Collections.sort(listPoints);

            final int numRanges = listPoints.size();
            int numValues = 0;
            
            if (numRanges > 0) {
                numValues = numRanges - 1;
            }
            
            int[] values = new int[numValues];
            Set<Integer> staticTaxa = CollectionUtils.newHashSet();

            // map range values to taxa scores...
            for (NumericScore score : scores) {

                if (!getValidNumericScoreSet(score.getValue())) continue;

                double min = score.getOutsideMin();
                double max = score.getOutsideMax();

                for (int j = 0; j < numRanges - 1; ++j) {

                    // A score counts every slot from the point equal to its min through each
                    // following point that is not above its max.
                    if (min != listPoints.get(j)) continue;

                    values[j++]++;

                    while (j < numRanges && !(listPoints.get(j) > max)) {
                        values[j++]++;
                    }
                    break;
                }

                // Only scores that pass the validity check reach here, so entities whose scores
                // are all invalid count as unscored.
                staticTaxa.add(score.getEntityId());
            }

            // calculate static taxa (taxa that have no numeric score, and
            // therefore stay in the list; add these scores on to each value
            // range...
            final int staticCount = taxa.size() - staticTaxa.size();

            // With no valid scores there are no slots, so the result is 0.0/0.0, which is NaN and
            // drops the feature from ranking.
            double denom = 0.0;
            double sum = 0.0;

            for (int i = 0; i < numValues; ++i) {
                values[i] += staticCount;
                denom += values[i];
                sum += Math.pow(values[i], 2);
            }

            // sum of squared counts divided by total count
            return sum / denom;
        } catch (SQLException ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());
        }

        return Double.NaN;
    }
    
    /**
     * Get ID of the given entities parent
     * 
     * @param taxonId
     * @return
     */
    private int getEntityParentId(int taxonId) {

        // Answers from entityParentIds when cached. Otherwise it asks the entity DAO and caches
        // the answer, including -1 after a SQLException, so a failed lookup is not retried until
        // closeKey.
        Integer parentId = entityParentIds.get(taxonId);
        if(parentId == null) {

            parentId = -1;
            try {
                parentId = getHelper().getEntityDao().getParentId(taxonId);
            }
            catch (SQLException ex) {
                L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
            }

            entityParentIds.put(taxonId, parentId);
        }
        return parentId;
    }

    /**
     * Get ID of the given feature character parent
     * @param characterId
     * @return
     */
    private int getFeatureParentId(int characterId) {

        // Not cached, so each step of an availability walk is a database query. A result of -1
        // after an error ends those walks.
        try {
            return getHelper().getFeatureDao().getGroupId(characterId);
        }
        catch (SQLException ex) {
            L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
        }

        return -1;
    }

    /** get collection of children feature identifiers for given feature
     *
     * @param parentId - feature identifier
     * @return collection of children feature identifiers
     */
    private List<Integer> getFeatureChildIds(int parentId) {

        // An empty list after an error makes removeFeatureAvailable treat the parent as having no
        // available child.
        try {
            return getHelper().getFeatureDao().getFeatureIdsByGroupId(parentId);
        }
        catch (SQLException ex) {
            L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
        }

        return new ArrayList<Integer>();
    }

    /** get corresponding id of feature for given state
     *
     * @param stateId state identifier
     * @return feature identifier
     */
    private int getStateFeatureId(int stateId) {

        // Returns -1 after a SQLException.
        try {
            return getHelper().getStateDao().getFeatureId(stateId);
        }
        catch (SQLException ex) {
            L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
        }

        return -1;
    }

    /** get collection of state ids for given feature ids
     *
     * @param featureId feature identifier
     * @return collection of state identifiers
     */
    private List<Integer> getStateIdsForFeature(int featureId) {

        try {
            return getHelper().getStateDao().getStateIdsForFeature(featureId);
        }
        catch (SQLException ex) {
            L.e(LOG_TAG, "exception: " + ex.getMessage(), ex);
        }

        return CollectionUtils.newArrayList();
    }

    /** Transcribe given score relative to selected character settings; user
     * may wish to retain unknown scores, or combine states to misinformative
     *
     * @param normalScore NormalScore
     * @return byte
     */
    private byte getTranslatedNormalScoreValue(NormalScore normalScore) {

        // Maps 4 to 1 when retainUncerts is on, and 8 to 1 and 16 to 2 when allowMisints is on;
        // every other value passes through. Callers count only results 1 and 2 as matches.
        byte value = normalScore.getValue();

        if(retainUncerts && value == 4) {
            return 1;
        }
        if(allowMisints && value == 8) {
            return 1;
        }
        if(allowMisints && value == 16) {
            return 2;
        }
        
        return value;
    }
    
    /**
     * Determine if value is valid character memberset for numeric scores
     * 
     * @param memberset - byte value of numeric score range
     * @return
     */
    private boolean getValidNumericScoreSet(byte memberset) {
        // True for raw value 1, and for 8 when allowMisints is on.
        byte value = getTranslatedNumericScoreValue(memberset);
        return value == 1;
    }
    
    /**
     * Filter out taxa missing values according to selected settings
     * 
     * @param value
     * @return
     */
    private byte getTranslatedNumericScoreValue(byte value) {
        
        // Unlike the normal-score translation, only value 8 is mapped here.
        if(allowMisints && value == 8) {
            return 1;
        }
        
        return value;
    }

    /**
     * Bit mask of accepted normal score values for the DAO query. It starts with bits 1 and 2,
     * adds 4 with retainUncerts, and adds 0x18 (bits 8 and 16) with allowMisints, matching the
     * values getTranslatedNormalScoreValue turns into 1 or 2. Example: both flags on give 0x1F.
     */
    private int getNormalScoreMask() {

        int mask = 3;

        if(retainUncerts) {
            mask |= 4;
        }
        if (allowMisints) {
            mask |= 0x18;
        }

        return mask;
    }
    
    /**
     * Returns null for a feature with no stored input, including after unselectFeature or restart.
     */
    public NumericInputHolder getFeatureInput(int featureId) {
        return featureInputMap.get(featureId);
    }

    /** get selected subsets for the given logic key...
     *
     * @return integer set of subset ids
     */
    public Set<Integer> getSelectedSubsets() {

        // Returns a new set on each call, so changing it does not affect the selection.
        Set<Integer> selected = new HashSet<Integer>();

        int i = selectedSubsetsIdSet.nextSetBit(0);
        while(i != -1) {
            selected.add(i++);
            i = selectedSubsetsIdSet.nextSetBit(i);
        }
        
        return selected;
    }

    /** Get selected subsets user is interested in
     *
     * @param subsetType type of subset (feature or entity)
     *
     * @return
     */
    public Set<Integer> getSelectedSubsets(byte subsetType) {

        // Keeps the subset ids of the given type that are also selected. A SQLException returns
        // the ids found so far.
        Set<Integer> selected = new HashSet<Integer>();

        try {
            List<Integer> subsetIds = getHelper().getSubsetDao().getSubsetIdsByType(subsetType);
            for (int id : subsetIds) {
                if(selectedSubsetsIdSet.get(id))
                    selected.add(id);
            }
        }
        catch (SQLException ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());
        }

        return selected;
    }

    /** return true if given feature is available in current selection scope
     *
     * @param characterId
     * @return
     */
    public boolean isFeatureAvailable(int characterId) {
        return featuresAvailableIdSet.get(characterId);
    }

    /** return true if given feature is in collection of chosen features
     *
     * @param characterId
     * @return
     */
    public boolean isFeatureChosen(int characterId) {
        return featuresChosenIdSet.get(characterId);
    }

    /** return true if given feature was selected by user
     *
     * @param characterId
     * @return
     */
    public boolean isFeatureSelected(int characterId){
        return selectedFeaturesIdSet.get(characterId);
    }

    /** return true if given state was chosen by user
     *
     * @param stateId state identifier
     * @return boolean true|false
     */
    public boolean isStateChosen(int stateId) {
        return statesChosenIdSet.get(stateId);
    }

    /** return true if the given state is in selected states
     *
     * @param stateId state identifier
     * @return boolean true|false
     */
    public boolean isStateSelected(int stateId) {
        return selectedStatesIdSet.get(stateId);
    }

    /** return true if given subset id is in given selection
     *
     * @param subsetId
     * @return
     */
    public boolean isSubsetSelected(int subsetId) {
        return selectedSubsetsIdSet.get(subsetId);
    }

    /** return true if given entity is remains after user selections
     *
     * @param entityId
     * @return
     */
    public boolean isEntityRemaining(int entityId) {
        return entitiesRemainingIdSet.get(entityId);
    }

    /** return true if given entity was discarded by user selections
     *
     * @param entityId entity identifier
     * @return boolean true|false
     */
    public boolean isEntityDiscarded(int entityId) {
        return entitiesDiscardedIdSet.get(entityId);
    }

    /**
     * returns true if logic key contains grouping entities (e.g. sub-genera, etc.)
     *
     * @return true|false
     */
    public boolean hasGroupingEntities(){
        return BitSetUtils.isNotEmpty(groupingEntitiesIdSet);
    }

    /**
     * True when any feature that the state enables through a positive dependency is currently
     * selected.
     */
    public boolean hasSelectedDependents(int stateId) {

        List<Integer> depCharIds = getDependentFeatureIds(stateId, DependencyScoreValue.POSITIVE);
        for (int id : depCharIds) {
            if(isFeatureSelected(id))
                return true;
        }

       return false;
    }

    public boolean hasSelectedSubsets(){
        return BitSetUtils.count(selectedSubsetsIdSet) > 0;
    }

    /**
     * Helper method for generating features/taxa id set to select for navigation
     * - extracts corresponding ids from subset definitions
     *
     * @param subsetType - feature or entity
     *
     * @return BitSet
     */
    private BitSet getSubsetFilterSet(byte subsetType) {

        // Unions the item ids of every selected subset whose type equals subsetType.
        // fillItemIdSets intersects the base sets with the result.
        BitSet idSet = new BitSet();

        try {

            // extract ids from selected subsets of the given type...
            int subsetId = selectedSubsetsIdSet.nextSetBit(0);
            while (subsetId > 0) {
                if (getHelper().getSubsetDao().getSubset(subsetId).getSubsetType() == subsetType) {
                    List<Integer> ids = getHelper().getSubsetItemDao().getItemIds(subsetId);
                    for (int itemId : ids) {
                        idSet.set(itemId);
                    }
                }
                subsetId = selectedSubsetsIdSet.nextSetBit(++subsetId);
            }
        }
        catch (SQLException ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());
        }

        return idSet;
    }

    /**
     * Every notification passes through here to the shared AppEventManager. The method is
     * protected, so a subclass can intercept it.
     */
    protected void fireEvent(AppEvent appEvent) {
        AppEventManager.instance().fireEvent(appEvent);
    }

    public Set<Integer> getEntitiesIdSet() {
        return BitSetUtils.set(entitiesIdSet);
    }

    public Set<Integer> getEntitiesRemainingIdSet() {
        return getEntitiesRemainingIdSet(false);
    }

    /**
     * With includeGroupEntities, each remaining entity's parent is added when it is a grouping
     * entity, so a group appears while any of its members remains.
     */
    public Set<Integer> getEntitiesRemainingIdSet(boolean includeGroupEntities) {
        HashSet<Integer> entityIds = new HashSet<Integer>();

        int id = entitiesRemainingIdSet.nextSetBit(0);
        while(id > 0) {
            entityIds.add(id);

            if(includeGroupEntities) {
                int groupId = getEntityParentId(id);
                if(groupId > 0) {
                    if(groupingEntitiesIdSet.get(groupId))
                        entityIds.add(groupId);
                }
            }

            id = entitiesRemainingIdSet.nextSetBit(++id);
        }
        return entityIds;
    }

    public Set<Integer> getEntitiesDiscardedIdSet(){
        return getEntitiesDiscardedIdSet(false);
    }

    /**
     * Adds grouping parents in the same way as getEntitiesRemainingIdSet, but walks the discarded
     * set.
     */
    public Set<Integer> getEntitiesDiscardedIdSet(boolean includeGroupEntities) {
        HashSet<Integer> entityIds = new HashSet<Integer>();

        int id = entitiesDiscardedIdSet.nextSetBit(0);
        while(id > 0) {
            entityIds.add(id);

            if(includeGroupEntities) {
                int groupId = getEntityParentId(id);
                if(groupId > 0) {
                    if(groupingEntitiesIdSet.get(groupId))
                        entityIds.add(groupId);
                }
            }

            id = entitiesDiscardedIdSet.nextSetBit(++id);
        }
        return entityIds;
    }

    public Set<Integer> getFeaturesAvailableIdSet() {
        return BitSetUtils.set(featuresAvailableIdSet);
    }

    public Set<Integer> getSelectedStateIdSet() {
        return BitSetUtils.set(selectedStatesIdSet);
    }

    public Set<Integer> getSelectedFeatureIdSet() {
        return BitSetUtils.set(selectedFeaturesIdSet);
    }

    /** Returns set of chosen features...
     *
     * @return feature identifiers
     */
    public Set<Integer> getFeaturesChosenIdSet() {
        return BitSetUtils.set(featuresChosenIdSet);
    }

    public Set<Integer> getStatesChosenIdSet() {
        return BitSetUtils.set(statesChosenIdSet);
    }

    /**
     * Grouping features are made available along with their children, and they are left out of
     * this count.
     */
    public int getFeaturesAvailableCount() {

        int count = 0;

        int index = featuresAvailableIdSet.nextSetBit(0);
        while(index > 0) {
            if(!groupingFeaturesIdSet.get(index))   // grouping features are not counted
                ++count;
            index = featuresAvailableIdSet.nextSetBit(++index);
        }

        return count;
    }

    public int getFeaturesSelectedCount() {
        return BitSetUtils.count(selectedFeaturesIdSet);
    }

    public int getEntitiesRemainingCount() {
        return BitSetUtils.count(entitiesRemainingIdSet);
    }

    public int getEntitiesDiscardedCount() {
        return BitSetUtils.count(entitiesDiscardedIdSet);
    }

    public int getStateCount() {
        return BitSetUtils.count(statesIdSet);
    }

    /** Get database helper...
     *
     * @return DatabaseHelper
     */
    private DatabaseHelper getHelper() {
        // Every database access goes through the player singleton's helper, which is looked up
        // again on each call.
        return LucidPlayer.getInstance().getDatabaseHelper();
    }
}
