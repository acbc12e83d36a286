/*
 * Callback the subsets presenter uses to send the screen one type's subset items, sorted by id.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.subsets.model.SubsetItem;

import java.util.List;

public interface SubsetsView extends BaseView {

  void onSubsetsLoaded(byte type, List<SubsetItem> items);
}
