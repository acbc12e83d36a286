/*
 * Callback the presenter uses to hand the loaded discarded-entity list to the screen on the main
 * thread.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;

import java.util.List;

public interface DiscardedView extends BaseView {

  void onLoadEntities(List<EntityItem> items);
}
