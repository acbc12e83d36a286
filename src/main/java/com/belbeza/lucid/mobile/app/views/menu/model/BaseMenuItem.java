/*
 * Keeps the immutable view type that MenuAdapter switches on. A subclass's Parcel constructor must
 * call super before reading its own fields, and its writeToParcel must call super first, or the
 * values fall out of step.
 */
package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the bottom-sheet menu items. The view type is the first value in the parcel; subclasses
 * write their own fields after it.
 */
public abstract class BaseMenuItem implements Parcelable, MenuItemType {

  private final int viewType;

  protected BaseMenuItem(int viewType) {
    this.viewType = viewType;
  }

  protected BaseMenuItem(Parcel parcel) {
    viewType = parcel.readInt();
  }

  @Override
  public int getViewType() {
    return viewType;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(viewType);
  }
}
