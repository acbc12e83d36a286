/*
 * Loads the features available to the user for the feature-list view and drives selection changes.
 * loadFeatures reads the available feature IDs from the player key and fetches the matching
 * features from the database on an io thread. It wraps each feature in a FeatureItem, loading
 * states for type 1 features, and hands the list to the view on the main thread. Select and
 * unselect requests run as tasks whose listeners refresh one row or the whole list. App events
 * registered in onAttach reload or refresh the view, using the cached group ID.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import com.j256.ormlite.stmt.QueryBuilder;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.model.Selection;
import com.belbeza.lucid.mobile.app.tasks.SelectFeatureTask;
import com.belbeza.lucid.mobile.app.tasks.SelectStateTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectDependenciesTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectFeatureTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectStateTask;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class AvailablePresenterImpl extends BasePresenterImpl<AvailableView> implements AvailablePresenter, AppEventListener {

    /**
     * Group whose features were last loaded; -1 means no group, so getFeatures adds no group
     * header row. onEvent reads it to choose between collapsing and reloading the same group.
     */
    private int mGroupId = -1;

    @Override
    public void onAttach(AvailableView view) {
        // The base class is attached first; the presenter then listens for seven app events, each
        // of which onEvent handles.
        super.onAttach(view);

        // Register for events
        AppEventManager.instance().registerListener(AppEvent.INIT_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.RESTART_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.FEATURE_SELECTED, this);
        AppEventManager.instance().registerListener(AppEvent.STATE_SELECTED, this);
        AppEventManager.instance().registerListener(AppEvent.FEATURES_CHANGED, this);
        AppEventManager.instance().registerListener(AppEvent.SUBSETS_CHANGED, this);
        AppEventManager.instance().registerListener(AppEvent.RESTORE_SESSION, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregister from events
        AppEventManager.instance().unregisterListener(this);
    }

    @Override
    public void loadFeatures(int groupId) {
        // No target parent is passed, so no node is expanded after loading.
        loadFeatures(groupId, -1);
    }

    @Override
    public void loadFeatures(final int groupId, int parentId) {
        Timber.d("loadFeatures: %d, feature: %d", groupId, parentId);

        // Cache the group ID
        mGroupId = groupId;

        // The available ID set is read at subscription, turned into Feature rows, and each row
        // into a FeatureItem, all on an io thread. The observables from toFeatureItem complete
        // synchronously, so flatMap keeps the source order and a group header placed at index 0 by
        // getFeatures stays first.
        getDisposable().add(getFeatureIds()
                .map(ids -> getFeatures(groupId, ids))
                .flatMap(Observable::fromIterable)
                .flatMap(AvailablePresenterImpl.this::toFeatureItem)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(features -> {
                    // Example: loadFeatures(7, 12) shows group 7's features and then expands
                    // feature 12, while loadFeatures(7) passes -1 and expands nothing.
                    getView().onLoadFeatures(groupId, features);

                    // Check for target parent node
                    // If target parent node found, expand that node only
                    if(parentId != -1) {
                        getView().expandFeature(parentId);
                    }
                }, throwable -> getView().onError(throwable.getMessage(), throwable)));
    }

    /**
     * For feature type 1 the states are queried by feature ID and zipped onto the item, so the
     * item is emitted only once its states are set. A failed query gives an empty state list,
     * because getStates catches SQLException. Other types are emitted at once with no states, so
     * getStateCount reports 0.
     */
    private Observable<FeatureItem> toFeatureItem(Feature feature) {

        // Initialize the new feature group and copy over the necessary fields
        FeatureItem featureItem = new FeatureItem(feature);

        // If the feature is an enumerated feature, load its states
        if(1 == feature.getFeatureType()) {
            return Observable.zip(Observable.just(featureItem), getStates(feature.getId()), (item, states) -> {
                item.setStates(states);
                return item;
            });
        } else {
            return Observable.just(featureItem);
        }
    }

    @Override
    public void loadStateImages(int stateId) {
        Timber.d("loadStateImages: %d", stateId);

        // The state's feature ID is looked up first, then the images of every state of that
        // feature are fetched. The view gets that whole list together with the requested state ID.
        getDisposable().add(getStateFeatureId(stateId)
                .flatMap(AvailablePresenterImpl.this::getImagesForFeature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(images -> getView().onLoadStateImages(stateId, images), throwable -> {
                    getView().onError(throwable.getMessage(), throwable);
                }));
    }

    /**
     * Selects the given feature asynchronously, showing a progress dialog
     * until the feature has been selected and refreshed.
     *
     * @param featureId the ID of the feature to select
     */
    @Override
    public void selectFeature(final int featureId, final NumericInputHolder holder) {
        // hideProgressDialog is called only from the task listener, after the single feature row
        // has been refreshed.
        getView().showProgressDialog("Selecting feature...");
        SelectFeatureTask task = new SelectFeatureTask(featureId, holder);
        task.setTaskListener(result -> {
            getView().refreshFeature(featureId);
            getView().hideProgressDialog();
        });
        task.execute();
    }

    /**
     * Selects the specified state.
     *
     * @param stateId the ID of the state
     */
    @Override
    public void selectState(final int stateId) {
        // Unlike selectFeature, this shows no progress dialog; only the state's row is refreshed.
        SelectStateTask task = new SelectStateTask(stateId);
        task.setTaskListener(result -> getView().refreshState(stateId));
        task.execute();
    }

    /**
     * Unselects the dependencies of the given state, then unselects the
     * state itself and refreshes the whole view.
     *
     * @param stateId the ID of the state being unselected
     */
    @Override
    public void unselectDependencies(final int stateId) {
        UnselectDependenciesTask task = new UnselectDependenciesTask(stateId);
        // Dependencies are cleared first. The state itself is then unselected, and refreshAll
        // redraws the whole list rather than one row.
        task.setTaskListener(result -> unselectState(stateId, true));
        task.execute();
    }

    /**
     * Unselects the given feature
     *
     * @param featureId the ID of the feature to unselect
     */
    @Override
    public void unselectFeature(final int featureId) {
        getView().showProgressDialog("Unselecting feature...");
        UnselectFeatureTask task = new UnselectFeatureTask(featureId);
        task.setTaskListener(result -> {
            getView().refreshFeature(featureId);
            getView().hideProgressDialog();
        });
        task.execute();
    }

    /**
     * Unselects the given state
     *
     * @param stateId the ID of the state to unselect
     */
    @Override
    public void unselectState(final int stateId) {
        unselectState(stateId, false);
    }

    /**
     * The public unselectState passes false so only the state row refreshes; unselectDependencies
     * passes true so the whole list is redrawn.
     */
    private void unselectState(final int stateId, final boolean refreshAll) {
        UnselectStateTask task = new UnselectStateTask(stateId);
        task.setTaskListener(result -> {
            if(refreshAll) {
                getView().refreshAll();
            } else {
                getView().refreshState(stateId);
            }
        });
        task.execute();
    }

    @Override
    public void onEvent(String event, AppEvent appEvent) {
        Timber.v("onEvent: %s", event);

        // Session-level events return the view to the ungrouped list. The list is collapsed only
        // if no group was loaded, and loadFeatures(-1) then reloads all available features and
        // resets mGroupId to -1. A subset change also updates the filter text.
        if(AppEvent.INIT_KEY.equals(event)
                || AppEvent.RESTART_KEY.equals(event)
                || AppEvent.RESTORE_SESSION.equals(event)
                || AppEvent.SUBSETS_CHANGED.equals(event)) {
            if(mGroupId == -1) {
                getView().collapseAll();
            }
            loadFeatures(-1);
            if(AppEvent.SUBSETS_CHANGED.equals(event)) {
                getView().updateFilterText();
            }
        } else if(AppEvent.FEATURES_CHANGED.equals(event)) {
            // Reloads the group that was last loaded, so the user stays in that group.
            loadFeatures(mGroupId);
        } else if(AppEvent.FEATURE_SELECTED.equals(event)) {
            // Selection events carry a Selection whose key is the feature or state ID and whose
            // value is the selected flag; any other value type fails this cast with
            // ClassCastException.
            final Selection selection = (Selection) appEvent.getValue();
            final int featureId = selection.getKey();
            final boolean selected = selection.getValue();
            handleFeatureSelected(featureId, selected);
        } else if(AppEvent.STATE_SELECTED.equals(event)) {
            final Selection selection = (Selection) appEvent.getValue();
            final int stateId = selection.getKey();
            final boolean selected = selection.getValue();
            handleStateSelected(stateId, selected);
        }
    }

    private void handleFeatureSelected(final int featureId, final boolean selected) {
        Timber.d("handleFeatureSelected: %d:%b", featureId, selected);

        // Observing on the main thread makes refreshFeature run there, whatever thread delivered
        // the event; handleStateSelected does the same for a state row.
        getDisposable().add(Observable.just(featureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fid -> getView().refreshFeature(fid)));
    }

    private void handleStateSelected(final int stateId, final boolean selected) {
        Timber.d("handleStateSelected: %d:%b", stateId, selected);

        getDisposable().add(Observable.just(stateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sid -> getView().refreshState(sid)));
    }

    private Observable<Set<Integer>> getFeatureIds() {
        // fromCallable defers reading the ID set until subscription, so the read happens on the io
        // thread and sees the player key at that moment.
        return Observable.fromCallable(() -> getPlayerKey().getFeaturesAvailableIdSet());
    }

    private Observable<List<Integer>> getStateIds(int featureId) {
        return Observable.fromCallable(() -> getHelper().getStateDao().getStateIdsForFeature(featureId));
    }

    private Observable<Integer> getStateFeatureId(int stateId) {
        return Observable.fromCallable(() -> getHelper().getStateDao().getFeatureId(stateId));
    }

    /**
     * For a real group, the group's own feature is inserted at index 0; for example, groupId 7
     * gives feature 7 followed by its available members. A SQLException returns an empty list, so
     * the view gets an empty list rather than onError.
     */
    private List<Feature> getFeatures(final int groupId, final Set<Integer> featureIds) {
        try {
            List<Feature> features = getHelper().getFeatureDao().getFeatures(groupId, featureIds);
            if(groupId != -1) {
                features.add(0, getHelper().getFeatureDao().getFeature(groupId));
            }

            return features;
        } catch (SQLException ex) {
            return CollectionUtils.newArrayList();
        }
    }

    private Observable<List<Image>> getImagesForFeature(int featureId) {
        Callable<List<StateImage>> supplier = () -> getFeatureStateImages(featureId);
        // map(ArrayList::new) copies the StateImage list into the List<Image> that the view takes.
        return Observable.fromCallable(supplier).map(ArrayList::new);
    }

    /**
     * Selects StateImage rows joined to the states whose feature_id matches, ordered by state_id
     * ascending, so the images of each state sit together in state order.
     */
    private List<StateImage> getFeatureStateImages(int featureId) throws SQLException {

        // Build the where clause
        QueryBuilder<State, Integer> qb = getHelper().getStateDao().queryBuilder();
        qb.where().eq("feature_id", featureId);

        // Join on the where
        QueryBuilder<StateImage, Integer> imagesQb = getHelper().getStateImageDao().queryBuilder();
        imagesQb.orderBy("state_id", true);
        imagesQb.join(qb);

        return imagesQb.query();
    }

    private Observable<List<State>> getStates(int featureId) {
        // A null ID set picks the query that returns every state of the feature, unfiltered.
        return Observable.fromCallable(() -> getStates(featureId, null));
    }

    /**
     * A non-null stateIds limits the result to those states; a SQLException yields an empty list
     * rather than an error.
     */
    private List<State> getStates(final int featureId, final Set<Integer> stateIds) {
        try {
            return (stateIds != null) ? getHelper().getStateDao().getStatesForFeature(featureId, stateIds)
                    : getHelper().getStateDao().getStatesForFeature(featureId);
        } catch (SQLException ex) {
            return CollectionUtils.newArrayList();
        }
    }

    /**
     * Both helpers read the application singleton on every call instead of caching it.
     */
    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }
}
