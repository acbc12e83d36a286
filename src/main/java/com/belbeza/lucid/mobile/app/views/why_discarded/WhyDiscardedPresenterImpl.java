/*
 * Works out, off the UI thread, which selected features rule out one entity under the player key's
 * current settings. calculate starts an AsyncTask that takes a snapshot of the matching type and
 * the uncertainty and misinterpretation flags, walks the selected features, and sorts multistate
 * and numeric ones into discarding and non-matching lists. When the task finishes, the attached
 * view gets onResults with both lists, or onError if any exception was thrown; with no view
 * attached the result is dropped.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import android.os.AsyncTask;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.utils.NumericScoreUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WhyDiscardedPresenterImpl extends BasePresenterImpl<WhyDiscardedView>
                                    implements WhyDiscardedPresenter {

    @Override
    public void calculate(int entityId) {
        Timber.d("calculate: %s", entityId);
        // Each call starts a new task; earlier tasks are not cancelled, and each one reports when
        // it is done.
        new WhyDiscardedTask(entityId).execute();
    }

    private static DatabaseHelper getHelper(){
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    private static PlayerKey getKey(){
        return LucidPlayer.getInstance().getPlayerKey();
    }

    private class WhyDiscardedTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * These are read from the key when the task is built, so one calculation uses a single
         * consistent set of settings even if the key changes while it runs.
         */
        private final int matchingType;
        private final boolean retainUncerts;
        private final boolean allowMisints;

        private final int entityId;
        private List<Integer> discardingIds = new ArrayList<>();
        private List<Integer> nonMatchingIds = new ArrayList<>();

        private WhyDiscardedTask(int entityId) {
            this.entityId = entityId;
            this.matchingType = getKey().getMatchingType();
            this.retainUncerts = getKey().getRetainUncerts();
            this.allowMisints = getKey().getAllowMisints();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception, including a database failure, becomes false and so leads to the error
            // page.
            try {
                whyDiscarded();
                return true;
            } catch (Exception e) {
                Timber.e(e, "Exception: %s", e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean succeeded) {
            onFinished(succeeded);
        }

        @Override
        protected void onCancelled(final Boolean succeeded) {
            onFinished(false);
        }

        private void onFinished(final Boolean succeeded) {
            Timber.d("onFinished: %b", succeeded);
            // A sheet closed before the answer arrives has no view left to show it.
            if (!isViewAttached()) {
                return;
            }
            if (succeeded) {
                getView().onResults(discardingIds, nonMatchingIds);
            } else {
                getView().onError("Error calculating why_discarded");
            }

        }

        private void whyDiscarded() throws Exception {
            // Features whose type is not 1, 2 or 3 are ignored too.
            for (int featureId : getKey().getSelectedFeatureIdSet()) {

                // feature type 1 = multistate, 2 = numeric, 3 = skipped
                byte featureType = getHelper().getFeatureDao().getFeatureType(featureId);
                if (featureType == 3) {
                    continue;
                } else if (featureType == 1) {
                    checkMultistateFeature(featureId);
                } else if (featureType == 2) {
                    checkNumericFeature(featureId);
                }
            }
        }

        /**
         * Under ANY_STATE, one selected state that matches makes the feature match, and
         * non-matching selected states are counted. Under ALL_STATES, one non-matching selected
         * state makes the feature fail, and later matches cannot undo that. Example: with Red
         * matching and Blue not, both selected, any-state puts the feature in nonMatchingIds and
         * all-states puts it in discardingIds. With no selected states, or any other matching
         * type, the feature stays undecided and goes in neither list.
         */
        private void checkMultistateFeature(int featureId) throws Exception {
            Timber.d("checkMultistateFeature: %d", featureId);
            int nonMatchingCount = 0;
            // 0 = undecided, 1 = matches, 2 = does not match
            int featureMatch = 0;
            List<Integer> stateIds = getHelper().getStateDao().getStateIdsForFeature(featureId);
            for (int stateId : stateIds) {
                if (!getKey().isStateSelected(stateId)) {
                    continue;
                }
                NormalScore score = getHelper().getNormalScoreDao().getByStateId(stateId, entityId);
                // A missing score row counts as a non-match.
                if (score != null && isMatchingScore(score.getValue())) {
                    if (matchingType == PlayerKey.MatchingType.ANY_STATE) {
                        featureMatch = 1;
                    } else if (PlayerKey.MatchingType.ALL_STATES == matchingType) {
                        if (featureMatch == 0) {
                            featureMatch = 1;
                        }
                    }
                } else {
                    if (matchingType == PlayerKey.MatchingType.ANY_STATE) {
                        if (featureMatch != 1) {
                            featureMatch = 2;
                        }
                        nonMatchingCount++;
                    } else if (PlayerKey.MatchingType.ALL_STATES == matchingType) {
                        featureMatch = 2;
                    }
                }
            }

            if (featureMatch == 1) {
                if (nonMatchingCount > 0 && matchingType == PlayerKey.MatchingType.ANY_STATE) {
                    nonMatchingIds.add(featureId);
                }
            } else if (featureMatch == 2) {
                discardingIds.add(featureId);
            }
        }

        /**
         * Tries the entity's scores in order until compareInput accepts the input for a usable
         * score's normal bounds, or until a retained uncertain score is found; either result keeps
         * the entity. With no score rows at all, the feature stays undecided and discards the
         * entity.
         */
        private void checkNumericFeature(int featureId) throws Exception {
            Timber.d("checkNumericFeature: %d", featureId);
            // 0 = undecided, 1 = matches, 2 = does not match
            int featureMatch = 0;
            NumericInputHolder holder = getKey().getFeatureInput(featureId);

            // no value has been entered for this feature
            if (holder == null) {
                return;
            }

            List<NumericScore> inputScores = getHelper().getNumericScoreDao().getScores(featureId, entityId);
            for (NumericScore inputScore : inputScores) {
                if (inputScore.getValue() == 1) {
                    if (NumericScoreUtils.compareInput(inputScore.getNormalMin(), inputScore.getNormalMax(), holder)) {
                        featureMatch = 1;
                    } else if (NumericScoreUtils.compareInput(inputScore.getOutsideMin(), inputScore.getOutsideMax(), holder)) {
                        featureMatch = 2;
                    }
                } else if (allowMisints && inputScore.getValue() == 8) {
                    if (NumericScoreUtils.compareInput(inputScore.getNormalMin(), inputScore.getNormalMax(), holder)) {
                        featureMatch = 1;
                    } else if (NumericScoreUtils.compareInput(inputScore.getOutsideMin(), inputScore.getOutsideMax(), holder)) {
                        featureMatch = 2;
                    }
                } else if (retainUncerts && inputScore.getValue() == 4) {
                    featureMatch = 1;
                }
                // The first match ends the search; any other result can still be overwritten by
                // later scores.
                if (featureMatch == 1) {
                    break;
                }
            }

            if (featureMatch == 0) {
                discardingIds.add(featureId);
            }
        }

        /**
         * 1 and 2 (rare) always match, as in the engine, 4 only if uncertainties are retained,
         * and 8 or 16 only if misinterpretations are allowed. Every other value does not match.
         */
        private boolean isMatchingScore(final int scoreValue) {
            switch (scoreValue) {
                case 1:
                case 2:
                    return true;
                case 4:
                    return retainUncerts;
                case 8:
                case 16:
                    return allowMisints;
            }
            return false;
        }
    }
}
