/*
 * A parcelable on/off menu row with a fixed action id, a title, a hint and a boolean value. The
 * fields are parcelled in a fixed order after the superclass's part.
 */
package com.belbeza.lucid.mobile.app.views.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ToggleMenuItem extends BaseMenuItem {

  public static final Parcelable.Creator<ToggleMenuItem> CREATOR = new Parcelable.Creator<ToggleMenuItem>() {

    @Override
    public ToggleMenuItem createFromParcel(Parcel source) {
      return new ToggleMenuItem(source);
    }

    @Override
    public ToggleMenuItem[] newArray(int size) {
      return new ToggleMenuItem[size];
    }
  };
  private final int actionId;
  private String title;
  private String hint;
  private boolean value;

  public ToggleMenuItem(int actionId) {
    super(MenuItemType.TOGGLE_TYPE);
    this.actionId = actionId;
  }

  public int getActionId() {
    return actionId;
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

  public boolean isValue() {
    return value;
  }

  public void setValue(boolean value) {
    this.value = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(actionId);
    dest.writeString(title);
    dest.writeString(hint);
    // A Parcel has no plain boolean write here, so the value is stored as 1 or 0.
    dest.writeInt(value ? 1 : 0);
  }

  private ToggleMenuItem(Parcel parcel) {
    super(parcel);
    actionId = parcel.readInt();
    title = parcel.readString();
    hint = parcel.readString();
    // Only an exact 1 reads back as true; any other int gives false.
    value = parcel.readInt() == 1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
