/*
 * Base of subsets rows; each subclass returns a constant view type.
 */
package com.belbeza.lucid.mobile.app.views.subsets.model;

/**
 * A row of the subsets list. View type 0 is a header, view type 1 is a subset.
 */
public abstract class BaseItem {

  public abstract int getViewType();
}
