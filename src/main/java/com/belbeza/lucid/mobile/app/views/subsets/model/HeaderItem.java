/*
 * Subsets list header holding a fixed name; view type 0 marks it as a header row.
 */
package com.belbeza.lucid.mobile.app.views.subsets.model;

public class HeaderItem extends BaseItem {

  private final String name;

  public HeaderItem(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override public int getViewType() {
    return 0;
  }
}
