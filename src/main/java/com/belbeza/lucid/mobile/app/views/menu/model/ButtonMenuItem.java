/*
 * A parcelable button row with a fixed action id and item id, both set in the constructor, and
 * mutable text. It is written to and read from a parcel after the superclass's part.
 */
package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonMenuItem extends BaseMenuItem {

  public static final Parcelable.Creator<ButtonMenuItem> CREATOR = new Parcelable.Creator<ButtonMenuItem>() {

    @Override
    public ButtonMenuItem createFromParcel(Parcel source) {
      return new ButtonMenuItem(source);
    }

    @Override
    public ButtonMenuItem[] newArray(int size) {
      return new ButtonMenuItem[size];
    }
  };
  private final int actionId;
  private final int itemId;
  private String text;

  public ButtonMenuItem(int actionId, int itemId) {
    super(MenuItemType.BUTTON_TYPE);
    this.actionId = actionId;
    this.itemId = itemId;
  }

  public int getActionId() {
    return actionId;
  }

  public int getItemId() {
    return itemId;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(actionId);
    dest.writeInt(itemId);
    dest.writeString(text);
  }

  /**
   * The reads follow the write order of writeToParcel: actionId, itemId, then text. Both sides
   * must change together.
   */
  private ButtonMenuItem(Parcel parcel) {
    super(parcel);
    actionId = parcel.readInt();
    itemId = parcel.readInt();
    text = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
