/*
 * Presenter contract for the remaining-entities screen: an EntityItem data source that can load
 * entities and find one by its id.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.views.BasePresenter;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;

public interface RemainingPresenter extends BasePresenter<RemainingView>, DataSource<EntityItem> {
    EntityItem getDataItem(int itemId);
    void loadEntities();
}
