/*
 * Wraps one Subset as a list row with a selection flag that starts false and can be changed after
 * construction; view type 1 marks it as a subset row.
 */
package com.belbeza.lucid.mobile.app.views.subsets.model;

import com.belbeza.lucid.mobile.core.model.Subset;

public class SubsetItem extends BaseItem {

  private final Subset subset;
  private boolean selected;

  public SubsetItem(Subset subset) {
    this.subset = subset;
  }

  public Subset getSubset() {
    return subset;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override public int getViewType() {
    return 1;
  }
}
