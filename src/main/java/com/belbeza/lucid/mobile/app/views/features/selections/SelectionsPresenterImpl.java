/*
 * Presents the feature and state selection list. Chosen features are loaded from the database on
 * the io scheduler, each becomes a FeatureItem with its chosen states, and results reach the
 * attached view on the main thread. Selection changes run as background tasks whose listeners ask
 * the view to refresh one feature, one state or everything. Events registered in onAttach drive
 * reloads: init, restart and restore reload the whole list, while feature or state selection
 * events reload only the affected feature. Chosen ids come from the shared player key and data
 * from the shared database helper.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.model.Selection;
import com.belbeza.lucid.mobile.app.tasks.SelectFeatureTask;
import com.belbeza.lucid.mobile.app.tasks.SelectStateTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectDependenciesTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectFeatureTask;
import com.belbeza.lucid.mobile.app.tasks.UnselectStateTask;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.features.FeaturesHelper;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class SelectionsPresenterImpl extends BasePresenterImpl<SelectionsView> implements SelectionsPresenter, AppEventListener {

    @Override
    public void onAttach(SelectionsView view) {
        super.onAttach(view);
        // listen for app events.
        AppEventManager.instance().registerListener(AppEvent.INIT_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.RESTART_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.RESTORE_SESSION, this);
        AppEventManager.instance().registerListener(AppEvent.FEATURE_SELECTED, this);
        AppEventManager.instance().registerListener(AppEvent.STATE_SELECTED, this);

    }

    @Override
    public void onDetach() {
        // Unregistration passes only the listener, with no key, unlike the per-key registration in
        // onAttach.
        super.onDetach();
        // stop listening for app events.
        AppEventManager.instance().unregisterListener(this);
    }

    @Override
    public void loadFeatures() {
        loadFeatures(false);
    }

    @Override
    public void loadStateImages(int state_id) {
        Timber.d("loadStateImages: %d", state_id);
        // Resolves the state to its owning feature, then loads images for every chosen state of
        // that feature, not just state_id. The view gets them keyed by the original state_id, and
        // a DAO failure in either step reaches onError.
        getDisposable().add(getFeatureId(state_id)
                .flatMap(id -> getStateImages(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(images -> {
                    // set state images.
                    getView().onLoadStateImages(state_id, images);
                }, throwable -> {
                    // show error message.
                    getView().onError(throwable.getMessage(), throwable);
                }));
    }

    @Override
    public void selectFeature(final int feature_id, NumericInputHolder inputHolder) {
        // The dialog is hidden only in the task's result listener, so it stays up until the task
        // reports back.
        this.getView().showProgressDialog("Selecting feature...");
        SelectFeatureTask task = new SelectFeatureTask(feature_id, inputHolder);
        task.setTaskListener(result -> {
            getView().refreshFeature(feature_id);
            getView().hideProgressDialog();
        });
        task.execute();
    }

    @Override
    public void selectState(int stateId) {
        // Unlike the feature methods, state selection shows no progress dialog and refreshes only
        // that state's row.
        SelectStateTask task = new SelectStateTask(stateId);
        task.setTaskListener(result -> {
            getView().refreshState(stateId);
        });
        task.execute();
    }

    @Override
    public void unselectDependencies(int stateId) {
        UnselectDependenciesTask task = new UnselectDependenciesTask(stateId);
        // Two stages: once dependencies are cleared, the state itself is unselected with
        // unselectAll true, so the view refreshes the whole list instead of one row.
        task.setTaskListener(result -> unselectState(stateId, true));
        task.execute();
    }

    @Override
    public void unselectFeature(int featureId) {
        this.getView().showProgressDialog("Unselecting feature...");
        UnselectFeatureTask task = new UnselectFeatureTask(featureId);
        task.setTaskListener(result -> {
            getView().refreshFeature(featureId);
            getView().hideProgressDialog();
        });
        task.execute();
    }

    @Override
    public void unselectState(int stateId) {
        unselectState(stateId, false);
    }

    /**
     * unselectAll sets the refresh scope: true, from unselectDependencies, refreshes everything;
     * false, from the public unselectState, refreshes only the given state.
     */
    private void unselectState(int stateId, boolean unselectAll) {
        UnselectStateTask task = new UnselectStateTask(stateId);
        task.setTaskListener(result -> {
            if (unselectAll) {
                getView().refreshAll();
            } else {
                getView().refreshState(stateId);
            }
        });
        task.execute();
    }

    @Override
    public void onEvent(String key, AppEvent event) {
        // Init, restart and a restored session rebuild the full list and scroll it back to the top.
        if (AppEvent.INIT_KEY.equals(key) || AppEvent.RESTART_KEY.equals(key) || AppEvent.RESTORE_SESSION.equals(key)) {
            loadFeatures(true);
        } else if (AppEvent.FEATURE_SELECTED.equals(key)) {
            // The event value must be a Selection whose key is the id and whose value is the
            // selected flag; any other type throws ClassCastException here.
            Selection feature = (Selection) event.getValue();
            handleFeatureSelected(feature.getKey(), feature.getValue());
        } else if (AppEvent.STATE_SELECTED.equals(key)) {
            Selection state = (Selection) event.getValue();
            handleStateSelected(state.getKey(), state.getValue());
        }
    }

    private void handleFeatureSelected(int feature_id, boolean selected) {
        // The selected flag is only logged; the feature is reloaded from the database whether it
        // was selected or unselected.
        Timber.d("handleFeatureSelected: %d:%b", feature_id, selected);
        loadFeature(feature_id);
    }

    private void handleStateSelected(int state_id, boolean selected) {
        Timber.d("handleStateSelected: %d:%b", state_id, selected);
        // A state change is shown by reloading the feature that owns the state, found through
        // FeaturesHelper.
        int feature_id = FeaturesHelper.getStateFeatureId(state_id);
        loadFeature(feature_id);
    }

    private void loadFeature(int feature_id) {
        Timber.d("loadFeature: %d", feature_id);
        // Rebuilds one feature and hands it to onLoadFeature; unlike the list load, a DAO
        // exception here reaches onError.
        getDisposable().add(getFeature(feature_id)
                .flatMap(feature -> toFeatureItem(feature))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(featureItem -> {
                    // set feature.
                    getView().onLoadFeature(featureItem);
                }, throwable -> {
                    // show error message.
                    getView().onError(throwable.getMessage(), throwable);
                }));
    }

    private void loadFeatures(boolean scrollToTop) {
        Timber.d("loadFeatures...");
        // The single list is flattened to one Feature per emission, each is converted (fetching
        // states where needed), and toList gathers them so the view gets one call with the full
        // list. Because getFeatures turns SQLException into an empty list, a database failure
        // shows up as an empty list, not an error.
        getDisposable().add(getFeatures()
                .flatMap(Observable::fromIterable)
                .flatMap(feature -> toFeatureItem(feature))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(featureItems -> {
                    // add features.
                    getView().onLoadFeatures(featureItems);
                    // scroll to top.
                    if(scrollToTop) {
                        getView().scrollToFeature(-1);
                    }
                }, throwable -> {
                    // show error message.
                    getView().onError(throwable.getMessage(), throwable);
                }));
    }

    private Observable<Set<Integer>> getFeatureIds() {
        // Emits the chosen feature id set once, read when subscribed.
        return Observable.fromCallable(() -> getPlayerKey().getFeaturesChosenIdSet());
    }

    private Observable<FeatureItem> toFeatureItem(Feature feature) {
        FeatureItem featureItem = new FeatureItem(feature);
        featureItem.setName(FeaturesHelper.getFeatureDisplayName(feature));
        featureItem.setComments(null);
        // Only features of type 1 get their states attached; zip pairs the one item with the one
        // state list, so exactly one item is emitted on either branch.
        if (1 == feature.getFeatureType()) {
            return Observable.zip(
                    Observable.just(featureItem),
                    getStates(feature.getId()),
                    (item, states) -> {
                        item.setStates(states);
                        return item;
                    });
        } else {
            return Observable.just(featureItem);
        }
    }

    private Observable<List<Feature>> getFeatures() {
        return Observable.fromCallable(() -> {
            // get chosen feature ids.
            Set<Integer> chosenFeatureIds = getPlayerKey().getFeaturesChosenIdSet();
            // get features.
            return getFeatures(chosenFeatureIds);
        });
    }

    /**
     * On SQLException an empty list is returned instead of throwing.
     */
    private List<Feature> getFeatures(Set<Integer> chosenFeatureIds) {
        List<Feature> features;
        try {
            features = getHelper().getFeatureDao().getFeatures(chosenFeatureIds);
        } catch(SQLException e) {
            features = CollectionUtils.newArrayList();
        }
        return features;
    }

    private Observable<Feature> getFeature(int feature_id) {
        return Observable.fromCallable(() -> getHelper().getFeatureDao().getFeature(feature_id));
    }

    private Observable<List<State>> getStates(int feature_id) {
        return Observable.fromCallable(() -> {
            // get chosen state ids.
            Set<Integer> chosenStateIds = getPlayerKey().getStatesChosenIdSet();
            // get states.
            return getStates(feature_id, chosenStateIds);
        });
    }

    private Observable<Integer> getFeatureId(int state_id) {
        return Observable.fromCallable(() -> getHelper().getStateDao().getFeatureId(state_id));
    }

    private Set<Integer> getChosenStateIds(int feature_id) throws SQLException {
        // get chosen state ids.
        Set<Integer> chosenStateIds = getPlayerKey().getStatesChosenIdSet();
        List<Integer> stateIds = getHelper().getStateDao().getStateIdsForFeature(feature_id);
        // only include chosen state ids.
        for(int i = stateIds.size(); i > 0; i--) {
            Integer stateId = stateIds.get(i - 1);
            if (!chosenStateIds.contains(stateId)) {
                stateIds.remove(i - 1);
            }
        }
        // return state ids.
        return new HashSet<>(stateIds);
    }

    private Observable<List<Image>> getStateImages(int feature_id) {
        // Chosen state ids feed the image DAO, and the result is copied into a new ArrayList for
        // the view.
        return Observable.fromCallable(() -> getChosenStateIds(feature_id))
                .map(stateIds -> getHelper().getStateImageDao().getImagesForStates(stateIds))
                .map(ArrayList::new);
    }

    private List<State> getStates(int feature_id, Set<Integer> chosenStateIds) {
        List<State> states;
        try {
            // A null chosen set means no filter: every state of the feature is returned.
            if (chosenStateIds != null) {
                states = getHelper().getStateDao().getStatesForFeature(feature_id, chosenStateIds);
            } else {
                states = getHelper().getStateDao().getStatesForFeature(feature_id);
            }
        } catch(SQLException e) {
            states = CollectionUtils.newArrayList();
        }
        return states;
    }

    /**
     * Looked up from the application singleton on each call rather than cached.
     */
    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

}
