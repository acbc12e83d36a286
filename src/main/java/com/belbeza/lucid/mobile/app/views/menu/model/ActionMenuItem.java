/*
 * A parcelable menu row for one action: a fixed action id, plus an optional entity item id, title,
 * hint and icon resource. The parcel constructor reads the fields back in the same order
 * writeToParcel writes them, after the superclass's part.
 */
package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionMenuItem extends BaseMenuItem {

  public static final Parcelable.Creator<ActionMenuItem> CREATOR = new Parcelable.Creator<ActionMenuItem>() {

    @Override
    public ActionMenuItem createFromParcel(Parcel source) {
      return new ActionMenuItem(source);
    }

    @Override
    public ActionMenuItem[] newArray(int size) {
      return new ActionMenuItem[size];
    }
  };
  private final int actionId;
  /**
   * Stays -1 until setItemId is called; MenuHelper sets it to the entity id.
   */
  private int itemId = -1;
  private String title;
  private String hint;
  /**
   * Stays -1 until setIconId is called.
   */
  private int iconId = -1;

  public ActionMenuItem(int actionId) {
    super(MenuItemType.ACTION_TYPE);
    this.actionId = actionId;
  }

  /**
   * The reads must mirror writeToParcel exactly: actionId, itemId, title, hint, iconId. Reordering
   * either side alone would swap values between fields.
   */
  private ActionMenuItem(Parcel parcel) {
    super(parcel);
    actionId = parcel.readInt();
    itemId = parcel.readInt();
    title = parcel.readString();
    hint = parcel.readString();
    iconId = parcel.readInt();
  }

  public int getActionId() {
    return actionId;
  }

  public int getItemId() {
    return itemId;
  }

  public void setItemId(int itemId) {
    this.itemId = itemId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getHint() {
    return hint;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  public int getIconId() {
    return iconId;
  }

  public void setIconId(int iconId) {
    this.iconId = iconId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(actionId);
    dest.writeInt(itemId);
    dest.writeString(title);
    dest.writeString(hint);
    dest.writeInt(iconId);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
