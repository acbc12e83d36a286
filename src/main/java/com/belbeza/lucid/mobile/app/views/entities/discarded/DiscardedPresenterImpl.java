/*
 * Loads the discarded entities and keeps them for the fragment and its adapter. loadEntities reads
 * the discarded id set from the player key on an io thread and fetches those entities from the
 * database. Entities flagged with images get their image list attached, and each one is wrapped as
 * an EntityItem. The list is stored and then given to the view on the main thread. The DataSource
 * methods and getDataItem read only that stored list, so they show nothing until a load has
 * succeeded.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Image;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class DiscardedPresenterImpl
    extends BasePresenterImpl<DiscardedView>
    implements DiscardedPresenter {

  /**
   * This list is null until the first successful load and is replaced whole on each later one.
   */
  private List<EntityItem> mEntityList;

  @Override public void loadEntities() {
    Timber.d("loadEntities...");
    // The work is added to the presenter's disposable container and runs ids, then entities, then
    // one item per entity, collected into a single list.
    getDisposable().add(
        getEntityIds()
            .map(this::getEntities)
            .flatMap(Observable::fromIterable)
            .flatMap(this::toEntityItem)
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(items -> {
                    // The list is stored before the view is notified, because the adapter reads it
                    // back through getDataCount and getDataItemAt.
                    mEntityList = items;
                    getView().onLoadEntities(items);
                  },
                e -> {
                  // Failures land here, including a DataAccessException that wraps an SQLException
                  // from getEntities.
                  getView().onError(e.getMessage(), e);
                }));
  }

  @Override public int getDataCount() {
    if (mEntityList != null) {
      return mEntityList.size();
    }
    // -1 means "not loaded yet", which is different from an empty list that gives 0.
    return -1;
  }

  @Override public EntityItem getDataItemAt(int position) {
    // Out-of-range or negative positions give null instead of throwing.
    if (mEntityList != null && position >= 0 && position < mEntityList.size()) {
      return mEntityList.get(position);
    }
    return null;
  }

  @Override public EntityItem getDataItem(int itemId) {
    if (mEntityList != null) {
      // This is a linear scan that returns the first item with a matching id, or null if there is
      // none.
      for (int index = 0; index < mEntityList.size(); index++) {
        final EntityItem entity = mEntityList.get(index);
        if (entity.getId() == itemId) {
          return entity;
        }
      }
    }
    return null;
  }

  private Observable<EntityItem> toEntityItem(Entity entity) {
    EntityItem item = new EntityItem(entity);
    if (entity.getHasImages()) {
      // zip pairs the one item with the single image list from the callable and attaches the
      // images before the item is emitted.
      return Observable.zip(Observable.just(item), getImagesForEntity(entity.getId()), (result, images) -> {
        result.setImages(images);
        return result;
      });
    } else {
      return Observable.just(item);
    }
  }

  private Observable<List<Image>> getImagesForEntity(final int entityId) {
    // The DAO result is copied into a new ArrayList.
    return Observable.fromCallable(() -> getHelper()
        .getEntityImageDao()
        .getImagesForEntity(entityId))
        .map(ArrayList::new);
  }

  private Observable<Set<Integer>> getEntityIds() {
    return Observable.fromCallable(() -> getPlayerKey()
        .getEntitiesDiscardedIdSet(true));
  }

  private List<Entity> getEntities(Set<Integer> itemIds) {
    // A SQLException reaches the screen as an error, not as an empty list.
    try {
      return getHelper().getEntityDao().getEntities(itemIds);
    } catch (SQLException e) {
      throw new DataAccessException(e.getMessage(), e);
    }
  }

  private static DatabaseHelper getHelper() {
    // The helper and player key are fetched from the LucidPlayer singleton on each call rather
    // than cached.
    return LucidPlayer.getInstance().getDatabaseHelper();
  }

  private static PlayerKey getPlayerKey() {
    return LucidPlayer.getInstance().getPlayerKey();
  }
}
