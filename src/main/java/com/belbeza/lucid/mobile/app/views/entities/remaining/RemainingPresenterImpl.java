/*
 * Loads the remaining entities off the main thread and keeps them as the list that the fragment's
 * adapters read through the DataSource methods. A load takes the remaining id set from the player
 * key, fetches the matching Entity rows through the database helper's DAO, and wraps each row in
 * an EntityItem. On the main thread it then stores the list and notifies the view. Between
 * onAttach and onDetach the presenter listens for six app events and reloads on any of them,
 * scrolling to the top only for key, restart, session and subset changes. Subset changes also
 * refresh the filter text.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.model.Entity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class RemainingPresenterImpl extends BasePresenterImpl<RemainingView>
    implements RemainingPresenter, AppEventListener {

    /**
     * Null until the first load completes; each load then replaces the whole list.
     */
    private List<EntityItem> mEntityList;

    @Override
    public void onAttach(RemainingView view) {
        super.onAttach(view);
        AppEventManager.instance().registerListener(AppEvent.INIT_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.RESTART_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.RESTORE_SESSION, this);
        AppEventManager.instance().registerListener(AppEvent.SUBSETS_CHANGED, this);

        AppEventManager.instance().registerListener(AppEvent.ENTITIES_DISCARDED, this);
        AppEventManager.instance().registerListener(AppEvent.ENTITIES_RESTORED, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registrations made in onAttach, so events after detach do not reach a view
        // that is gone.
        AppEventManager.instance().unregisterListener(this);
    }

    @Override
    public void loadEntities() {
        loadEntities(false);
    }

    @Override
    public void onEvent(String key, AppEvent event) {

        boolean updateData = false;
        boolean scrollToTop = false;

        // These four events reload and scroll to the top. Discards and restores reload but keep
        // the scroll position.
        if (AppEvent.INIT_KEY.equals(key) || AppEvent.RESTART_KEY.equals(key) || AppEvent.RESTORE_SESSION.equals(key)
                || AppEvent.SUBSETS_CHANGED.equals(key)) {
            updateData = true;
            scrollToTop = true;
        } else if (AppEvent.ENTITIES_DISCARDED.equals(key) || AppEvent.ENTITIES_RESTORED.equals(key)) {
            updateData = true;
        }

        if (updateData) {
            Timber.d("onEvent, key: %s - reloading data...", key);
            loadEntities(scrollToTop);
        }

        // The filter text updates right away, before the asynchronous reload finishes.
        if (AppEvent.SUBSETS_CHANGED.equals(key)) {
            getView().updateFilterText();
        }
    }

    @Override
    public int getDataCount() {
        // Returns -1 to mark "not loaded yet", which keeps it apart from a loaded but empty list
        // that returns 0.
        if (mEntityList != null) {
            return mEntityList.size();
        }
        return -1;
    }

    @Override
    public EntityItem getDataItemAt(int position) {
        // Out-of-range positions, and any position before the first load, give null instead of
        // throwing.
        if (mEntityList == null || position < 0 || position >= mEntityList.size()) {
            return null;
        }

        return mEntityList.get(position);
    }

    @Override
    public EntityItem getDataItem(int itemId) {

        // A linear scan that returns the first item with a matching id. It returns null when
        // nothing is loaded or no item has that id.
        if (mEntityList != null) {
            for (int i = 0; i < mEntityList.size(); i++) {
                EntityItem entity = mEntityList.get(i);
                if (entity.getId() == itemId) {
                    return entity;
                }
            }
        }
        return null;
    }

    private void loadEntities(boolean scrollToTop) {
        Timber.d("loadEntities...");

        // The id set becomes one list of entities, which is flattened, converted item by item, and
        // collected back into a single list. The work runs on the io scheduler and the result is
        // delivered on the main thread. Any error, including a DataAccessException, goes to the
        // view's onError with its message.
        getDisposable().add(getEntityIds()
                .map(this::getEntities)
                .flatMap(Observable::fromIterable)
                .flatMap(this::toEntityItem)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entities -> {
                    mEntityList = entities;
                    getView().onLoadEntities(entities);

                    if (scrollToTop) {
                        getView().scrollToTop();
                    }
                }, e -> getView().onError(e.getMessage(), e)));
    }

    private Observable<Set<Integer>> getEntityIds() {
        // fromCallable reads the player key only at subscription time, so the read happens on the
        // io thread.
        return Observable.fromCallable(() -> getPlayerKey().getEntitiesRemainingIdSet(true));
    }

    private List<Entity> getEntities(Set<Integer> entityIds) {
        List<Entity> entities;
        try {
            entities = getHelper().getEntityDao().getEntities(entityIds);
        } catch (SQLException e) {
            // Wrapping the checked SQLException in an unchecked exception lets it be thrown from
            // inside the map step and reach the error callback.
            throw new DataAccessException(e.getMessage(), e);
        }

        return entities;
    }

    private Observable<EntityItem> toEntityItem(Entity entity) {
        return Observable.just(new EntityItem(entity));
    }


    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }
}
