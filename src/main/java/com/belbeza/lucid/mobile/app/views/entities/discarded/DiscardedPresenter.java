/*
 * Contract for the discarded-list presenter: it loads the entities, looks them up by id and also
 * serves them as a DataSource.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.views.BasePresenter;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;

public interface DiscardedPresenter extends BasePresenter<DiscardedView>, DataSource<EntityItem> {

  void loadEntities();
  EntityItem getDataItem(int itemId);
}
